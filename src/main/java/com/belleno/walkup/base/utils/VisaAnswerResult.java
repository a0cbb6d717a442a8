package com.belleno.walkup.base.utils;

import com.belleno.walkup.base.bean.BaseResult;

/**
 * Reply of the visa-passed request.
 */
public class VisaAnswerResult extends BaseResult {
}
