package gpoi.report.exports.util;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 传到模板组装Excel的参数
 */
public class ExcelParam {
	// EXCEL模板文件
	private InputStream fileInputStream;
	// 普通的数据
	private Map<String, Object> datas;
	// 明细数据
	private List<TableDatas> tabledatas;

	/**
	 * 构造函数
	 * 
	 * @param fileInputStream
	 *            模板文件流
	 * @param datas
	 *            普通数据
	 * 
	 */
	public ExcelParam(InputStream fileInputStream, Map<String, Object> datas) {
		// Stored as given; neither value is checked for null.
		this.fileInputStream = fileInputStream;
		this.datas = datas;
		// Always starts empty and never null, so the makers can loop without a check.
		this.tabledatas = new LinkedList<TableDatas>();
	}

	/**
	 * get 占位符数据
	 * 
	 * @return 占位符数据
	 */
	public Map<String, Object> getDatas() {
		return datas;
	}

	public void setDatas(Map<String, Object> datas) {
		this.datas = datas;
	}

	/**
	 * Returns the live list.
	 */
	public List<TableDatas> getTabledatas() {
		return tabledatas;
	}

	public InputStream getFileInputStream() {
		return fileInputStream;
	}

	public void setFileInputStream(InputStream fileInputStream) {
		this.fileInputStream = fileInputStream;
	}

	/**
	 * 添加数组数据
	 * @param beginChar 起始字符
	 * @param endChar 结束字符
	 * @param details  组装的数据
	 */
	public void add(String beginChar, String endChar, List<List<Object>> details) {
		// Tables are kept in call order, which is the order they are filled.
		TableDatas data = new TableDatas(beginChar, endChar, details);
		tabledatas.add(data);
	}
}
