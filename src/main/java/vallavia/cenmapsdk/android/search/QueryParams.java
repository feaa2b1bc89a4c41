/*
 * Carries a query's paging values, a list of Contact results, and Score, Index and Level objects
 * used as filter, range and sorter. Defaults are offset 0, count 0, limit 10, page 1, pageSize 20
 * and pageIndex 0.
 */
package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.data.value.Index;
import vallavia.cenmapsdk.android.data.value.Level;
import vallavia.cenmapsdk.android.data.value.Score;

import java.util.ArrayList;

public class QueryParams {

	private int offset;
	private int count;
	private int limit;
	private int page;
	private int pageIndex;
	private int pageSize;
	private ArrayList<Contact> results;
	private Score filter;
	private Index range;
	private Level sorter;

	public void setPageIndex(int index) {
		this.pageIndex = index;
	}

	/**
	 * Each setter writes one field only, so pageSize, limit, page and pageIndex are not kept
	 * consistent with one another.
	 */
	public void setPageSize(int i) {
		this.pageSize = i;
	}

	public int getPageSize() {
		return pageSize;
	}

	public QueryParams() {
		this.offset = 0;
		this.count = 0;
		this.limit = 10;
		this.page = 1;
		this.pageSize = 20;
	}

	public void setResults(ArrayList<Contact> array) {

		results = array;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setFilter(Score score) {
		filter = score;
	}

	public void setRange(Index index) {
		range = index;
	}

	public void setSorter(Level level) {
		sorter = level;
	}
}
