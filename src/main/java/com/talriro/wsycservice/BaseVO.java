package com.talriro.wsycservice;

import java.io.Serializable;

/**
 * Base of every value object that a request delegate receives.
 */
public class BaseVO implements Serializable {
}
