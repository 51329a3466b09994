/*
 * Holds one table fill for GPOIUtils.initDetailsByList: a begin marker, an end marker and the rows
 * to write, where each inner list holds one row's cell values. The lists are stored by reference,
 * not copied.
 */
package gpoi.report.exports.util;

import java.util.List;

public class TableDatas {

	// 组装表格起始条件的
	private String beginChars;
	// 组装表格结束条件的
	private String endChars;
	// 组装表格数据的
	private List<List<Object>> details;

	public TableDatas(String beginChars, String endChars, List<List<Object>> details) {
		super();
		this.beginChars = beginChars;
		this.endChars = endChars;
		this.details = details;
	}

	public String getBeginChars() {
		return beginChars;
	}

	public void setBeginChars(String beginChars) {
		this.beginChars = beginChars;
	}

	public String getEndChars() {
		return endChars;
	}

	public void setEndChars(String endChars) {
		this.endChars = endChars;
	}

	public List<List<Object>> getDetails() {
		return details;
	}

	public void setDetails(List<List<Object>> details) {
		this.details = details;
	}

}
