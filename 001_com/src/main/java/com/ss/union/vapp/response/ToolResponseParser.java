package com.ss.union.vapp.response;

/** Parses as the account reply does: the reply's "data" object. */
public class ToolResponseParser extends AccountResponseParser {
}
