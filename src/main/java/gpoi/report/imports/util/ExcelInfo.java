/*
 * Describes where the header and data sit in a sheet and which header texts map to which
 * properties; ExcelImports reads it and fills in any index still below zero.
 */
package gpoi.report.imports.util;

import java.util.List;

/**
 * 配置Excel的整个信息
 */
public class ExcelInfo {
	private int titleStartRowIndex; // 标题开始行
	private int dataStartRowIndex; // 数据开始行
	private int colStartIndex;// 起始列
	private int colEndIndex; // 终止列

	// 列信息
	private List<ExcelColumn> columns;

	// 构造函数
	public ExcelInfo() {
	}

	// 构造函数
	public ExcelInfo(int titleStartRowIndex, List<ExcelColumn> columns) {
		this.titleStartRowIndex = titleStartRowIndex;
		this.columns = columns;
		// -1 marks these three as unset so that ExcelImports derives them; the no-arg constructor
		// instead leaves them at 0, which counts as set.
		this.dataStartRowIndex = -1;
		this.colStartIndex = -1;
		this.colEndIndex = -1;
	}

	public int getTitleStartRowIndex() {
		return titleStartRowIndex;
	}

	public void setTitleStartRowIndex(int titleStartRowIndex) {
		this.titleStartRowIndex = titleStartRowIndex;
	}

	public int getDataStartRowIndex() {
		return dataStartRowIndex;
	}

	public void setDataStartRowIndex(int dataStartRowIndex) {
		this.dataStartRowIndex = dataStartRowIndex;
	}

	public int getColStartIndex() {
		return colStartIndex;
	}

	public void setColStartIndex(int colStartIndex) {
		this.colStartIndex = colStartIndex;
	}

	public int getColEndIndex() {
		return colEndIndex;
	}

	public void setColEndIndex(int colEndIndex) {
		this.colEndIndex = colEndIndex;
	}

	public List<ExcelColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<ExcelColumn> columns) {
		this.columns = columns;
	}

	public ExcelColumn getCloumn(String excelname) {

		// With no columns configured, every header counts as unknown.
		if (columns == null || columns.size() == 0) {
			return null;
		}

		// 按excel中列名称查找对应的列配置
		for (ExcelColumn excolumn : columns) {
			// Exact, case-sensitive match on header text; the first matching entry wins, and a
			// null header never matches.
			if (excolumn.getExcelname().equals(excelname)) {
				return excolumn;
			}
		}

		return null;
	}

	@Override
	public String toString() {
		return getTitleStartRowIndex() + " : " + getDataStartRowIndex() + " : " + getColStartIndex() + " : " + getColEndIndex() + getColumns();
	}
}
