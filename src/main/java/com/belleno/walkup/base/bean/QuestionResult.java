package com.belleno.walkup.base.bean;

import java.util.List;

/**
 * Adds the list of FAQ entries to the BaseResult status fields.
 */
public class QuestionResult extends BaseResult {
    public List<FaqInfo> FAQlist;
}
