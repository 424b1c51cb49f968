// Stand-in for the Elvevik host: the columns of an object's table.
package com.elvevik.api.template;

public @interface TableView {

	String[] defaultColumns();
}
