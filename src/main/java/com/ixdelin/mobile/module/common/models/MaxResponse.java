/*
 * Holds one page of results plus a count that is set separately. In LiveApi the count comes from
 * the reply's count field, so it need not equal results.size().
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class MaxResponse<T> {

    private final int count;
    private final List<T> results;

    public MaxResponse(int count, List<T> results) {
        this.count = count;
        this.results = results;
    }

    public int getCount() {
        return count;
    }

    public List<T> getResults() {
        return results;
    }
}
