/*
 * Callbacks for list item clicks, with an action code, and list size.
 */
package com.selrorex.ems;

public interface IBaseListFragment<T>{
    void onItemClick(int action, T t);
    void onListSizeResponse(int count);
}
