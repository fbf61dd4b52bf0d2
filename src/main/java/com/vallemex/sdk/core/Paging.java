package com.vallemex.sdk.core;

/**
 * A range of a listing: the offset of its first item and how many items it holds. Only values
 * above zero are sent to the server.
 */
public class Paging {

    private final int offset;
    private final int limit;

    public Paging(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public String toString() {
        return "Paging{offset=" + offset + ", limit=" + limit + '}';
    }
}
