package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.fs.Category;

import java.util.Date;
import java.util.Set;

/**
 * What to count: files matching a phrase, optionally modified between two dates, in some
 * categories and services. Null or empty parts are not sent.
 */
public class RemoteFileCountParams {

    private final String searchPhrase;
    private final Date fromDate;
    private final Date toDate;
    private final Set<Category> categories;
    private final Set<String> includedServices;

    public RemoteFileCountParams(String searchPhrase, Date fromDate, Date toDate, Set<Category> categories,
                                 Set<String> includedServices) {
        this.searchPhrase = searchPhrase;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.categories = categories;
        this.includedServices = includedServices;
    }

    public String getSearchPhrase() {
        return searchPhrase;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public Set<Category> getCategories() {
        return categories;
    }

    public Set<String> getIncludedServices() {
        return includedServices;
    }
}
