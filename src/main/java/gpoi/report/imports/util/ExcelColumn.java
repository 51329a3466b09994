/*
 * Maps one header text in the sheet (excelname) to the entity property it fills (column);
 * allowNull starts as true.
 */
package gpoi.report.imports.util;

/**
 * 配置excel某行的对应数据 某个属性
 */
public class ExcelColumn {

	private String column;// 列
	private String excelname;// excel中列名称
	private boolean allowNull = true;// 是否充许为空

	// 构造函数
	public ExcelColumn() {

	}

	/**
	 * Leaves allowNull at its default of true.
	 */
	public ExcelColumn(String column, String excelname) {
		super();
		this.column = column;
		this.excelname = excelname;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getExcelname() {
		return excelname;
	}

	public void setExcelname(String excelname) {
		this.excelname = excelname;
	}

	public boolean isAllowNull() {
		return allowNull;
	}

	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	@Override
	public String toString() {
		// Prints as (property:header), for example (name:Name).
		return "(" + getColumn() + ":" + getExcelname() + ")";
	}
}
