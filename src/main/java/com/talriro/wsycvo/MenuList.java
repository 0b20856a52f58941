package com.talriro.wsycvo;

/**
 * Type of Alarm's unused menu_details field.
 */
public class MenuList {
}
