package com.zenvinor.bean;

/**
 * Result of a parse that failed.
 */
public class ErrorBean {
}
