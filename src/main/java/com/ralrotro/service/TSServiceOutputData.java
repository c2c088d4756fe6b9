package com.ralrotro.service;

import com.ralrotro.util.option.TSOptionData;

/**
 * The results of a service, keyed by the object they apply to and a key. The key "errorCode"
 * of the null owner holds the service's error code, 0 when it succeeded.
 */
public class TSServiceOutputData extends TSOptionData {
}
