package com.talriro.wsycservice;

/**
 * Base of the JSON responses of the station server.
 */
public class ResponseVO extends BaseVO {
}
