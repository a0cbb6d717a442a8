package com.belleno.walkup.base;

import java.io.Serializable;

/**
 * Common base of the response beans; it adds no fields of its own.
 */
public class BaseResponseEntity implements Serializable {
}
