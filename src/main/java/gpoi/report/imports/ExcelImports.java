/*
 * Reads the first sheet of an Excel stream into a list of entity objects, using an ExcelInfo that
 * maps header text to property names. The constructor does the whole import. getHeader turns the
 * title row into one property name per column and fills in any unset row or column range.
 * getContent then reads the data rows over that same range as strings, and importExcelDatas copies
 * each row into a new entity. Because both lists span the same columns, position i of a row lines
 * up with position i of the header list.
 */
package gpoi.report.imports;

import gpoi.report.imports.util.ExcelColumn;
import gpoi.report.imports.util.ExcelInfo;
import gpoi.utils.GPOIUtils;

import gzq.utils.JsonUtils;
import gzq.utils.MyBeanUtils;
import gzq.utils.MyStringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelImports<E> {

	// 初始化配置参数
	private ExcelInfo excelInfo;
	private Workbook workbook;
	
	// 组装后返回的数据
	private List<E> returnDatas;
	// 组装后返回的Class
	private Class<E> entityClz;

	// 初始化 configFile 文件配置 entityClz 实体Class
	public ExcelImports(String configFilePath, InputStream excelFile, Map<String, Object> commons, Class<E> entityClz) {
		// This config belongs to this instance alone, so the ranges derived in getHeader stay with
		// it.
		excelInfo = JsonUtils.json2obj(MyStringUtils.readFromFile(new File(configFilePath)), ExcelInfo.class);
		returnDatas = new LinkedList<E>();
		this.entityClz = entityClz;
		importExcelDatas(excelFile, commons);
	}

	// 初始化 configInfo 配置 entityClz 实体Class
	public ExcelImports(ExcelInfo configInfo,InputStream excelFile, Map<String, Object> commons, Class<E> entityClz) {
		// A copy, so the ranges derived from one sheet are not kept in configInfo for the next.
		excelInfo = new ExcelInfo(configInfo.getTitleStartRowIndex(), configInfo.getColumns());
		excelInfo.setDataStartRowIndex(configInfo.getDataStartRowIndex());
		excelInfo.setColStartIndex(configInfo.getColStartIndex());
		excelInfo.setColEndIndex(configInfo.getColEndIndex());
		returnDatas = new LinkedList<E>();
		this.entityClz = entityClz;
		importExcelDatas(excelFile, commons);
	}

	// 获取返回的数据 E
	public List<E> getExcelDatas() {
		return returnDatas;
	}

	// 导入 Excel 数据
	private void importExcelDatas(InputStream excelFile, Map<String, Object> commons) {
		try {
			workbook = WorkbookFactory.create(excelFile);
			Sheet sheet = workbook.getSheetAt(0);
			List<String> headers = getHeader(sheet);
			List<List<String>> contents = getContent(sheet);

			// 遍历所有的数据装载到对象的实体
			for (List<String> content : contents) {
				// The entity class needs an accessible no-arg constructor; otherwise the
				// reflective error is rethrown wrapped in a RuntimeException.
				E data = entityClz.newInstance();
				for (int cloop = 0; cloop < content.size(); cloop++) {

					//如果entitycolumn 为null 的时候则不需要导入
					String entitycolumn = headers.get(cloop);
					if(entitycolumn==null || entitycolumn.trim().length()==0){
						continue;
					}
					// Values are passed as strings, and BeanUtils converts them to the type of the
					// target property.
					BeanUtils.copyProperty(data, headers.get(cloop), content.get(cloop));
				}

				// 添加公共数据
				if (commons != null && commons.size() > 0) {
					// Common values are applied after the cell values, once for every row.
					MyBeanUtils.copyMap2Obj(commons, data);
				}

				returnDatas.add(data);
			}

		} catch (InvalidFormatException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} finally {
			// The finally block closes the caller's stream whether the import succeeds or fails.
			if (excelFile != null) {
				try {
					excelFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 获取标题栏信息
	private List<String> getHeader(Sheet sheet) {
		List<String> header = new LinkedList<String>();
		Row headrow = sheet.getRow(excelInfo.getTitleStartRowIndex());

		// 起始列或终止列未配置时取标题行的列范围
		if (excelInfo.getColStartIndex() < 0) {
			// Derived values are written into excelInfo, this import's own copy of the config.
			excelInfo.setColStartIndex(headrow.getFirstCellNum());
		}
		if (excelInfo.getColEndIndex() < 0) {
			excelInfo.setColEndIndex(headrow.getLastCellNum());
		}

		// 数据开始行未配置时取标题行的下一行
		if (excelInfo.getDataStartRowIndex() < 0) {
			// For example, with titleStartRowIndex 0 and dataStartRowIndex -1, reading of data
			// starts at row 1.
			excelInfo.setDataStartRowIndex(excelInfo.getTitleStartRowIndex() + 1);
		}

		// 遍历获取对应的标题的head
		for (int colloop = excelInfo.getColStartIndex(); colloop <= excelInfo.getColEndIndex(); colloop++) {
			String exceltitle = GPOIUtils.getCellStringValue(headrow.getCell(colloop));
			exceltitle = exceltitle == null ? null : exceltitle.trim();
			// A blank or unknown header becomes null, and that column is skipped on import.
			ExcelColumn ecol = excelInfo.getCloumn(exceltitle);
			if (ecol == null) {
				header.add(null);
			} else {
				header.add(ecol.getColumn());
			}
		}

		return header;
	}

	// 获取数据行
	private List<List<String>> getContent(Sheet sheet) {
		List<List<String>> contents = new LinkedList<List<String>>();

		// 获取所有行列的
		int endrownum = sheet.getLastRowNum();
		for (int rloop = excelInfo.getDataStartRowIndex(); rloop <= endrownum; rloop++) {
			List<String> rowstr = new LinkedList<String>();
			Row currentrow = sheet.getRow(rloop);
			// Rows run from dataStartRowIndex to the last row number inclusive; rows that
			// GPOIUtils judges empty are dropped and yield no entity.
			if (!GPOIUtils.isEmptyRow(currentrow)) {
				// 将当行全部数据都放入一个rowstr
				for (int cloop = excelInfo.getColStartIndex(); cloop <= excelInfo.getColEndIndex(); cloop++) {
					rowstr.add(GPOIUtils.getCellStringValue(currentrow.getCell(cloop)));
				}
				contents.add(rowstr);
			}
		}
		return contents;
	}

}
