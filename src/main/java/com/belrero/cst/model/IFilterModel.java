/*
 * Lets an implementing model supply a single string key for filtering.
 */
package com.belrero.cst.model;

public interface IFilterModel {
    String getFilterKey();
}
