package com.dravilix.base.utils.http;

/**
 * Turns response text into an object.
 */
public interface IDataParser {
    Object parseData(String data);
}
