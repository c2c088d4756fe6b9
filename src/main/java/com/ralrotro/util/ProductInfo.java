package com.ralrotro.util;

/**
 * Base of the per-product information classes, which give the product's name, version, build,
 * tier and track strings.
 */
public class ProductInfo {
}
