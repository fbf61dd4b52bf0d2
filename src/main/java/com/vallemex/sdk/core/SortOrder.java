/*
 * Two sort directions, ascending and descending, and no others.
 */
package com.vallemex.sdk.core;

public enum SortOrder {
    ASC,
    DESC
}
