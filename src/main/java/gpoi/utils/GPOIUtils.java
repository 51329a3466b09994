/*
 * Fills spreadsheet templates through Apache POI and reads cell values back. Single values replace
 * cells holding a whole ${key} placeholder. Row data goes into a block marked by begin and end
 * marker cells, and the block grows by shifting later rows down and copying the first block row's
 * styles. Detail values are written through setCellOrignValue, which converts each value to suit
 * the target cell's current type, while isEmptyRow builds on getCellStringValue. JDBC Clob values
 * are turned into text before they are written, and all methods are static and keep no state.
 */
package gpoi.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * GPOI的工具类
 * 
 * 
 */
public class GPOIUtils {
	/**
	 * 是否为空的一行
	 * 
	 * @param row
	 * @return
	 */
	public static boolean isEmptyRow(Row row) {
		if (row == null) {
			// 空行
			return true;
		}
		if (row.getFirstCellNum() == -1) {
			// 空行
			return true;
		}
		// Otherwise the row is empty only if every cell reads as null through getCellStringValue,
		// so blank, whitespace-only, formula and error cells all count as empty.
		Iterator<Cell> cells = row.cellIterator();
		while (cells.hasNext()) {
			Cell cell = cells.next();
			String cellvalue = getCellStringValue(cell);
			if (cellvalue != null) {
				// 不是空行
				return false;
			}
		}
		return true;
	}

	/**
	 * 给从清单填充数据
	 * 
	 * @param details
	 *            数据源
	 * @param beginChars
	 *            开始的占位符(必须类似于：${A1}等)
	 * @param endChars
	 *            结束的占位符(必须类似于：${A1}等)
	 * @param sheet
	 *            Excel的清单模板的sheet页
	 */
	public static void initDetailsByArr(List<Object[]> details, String beginChars, String endChars, Sheet sheet) {
		// Each Object[] becomes a list in the same order, with Clob values replaced by their full
		// text, so initDetailsByList sees plain values.
		List<List<Object>> parsedetails = new LinkedList<List<Object>>();
		for (Object[] objs : details) {
			List<Object> row = new LinkedList<Object>();
			for (Object obj : objs) {
				if (obj instanceof Clob) {
					// jdbc 的Clob字段
					row.add(clob2String((Clob) obj));
				} else {
					row.add(obj);
				}
			}
			parsedetails.add(row);
		}
		initDetailsByList(parsedetails, beginChars, endChars, sheet);
	}

	/**
	 * 给从清单填充数据
	 * 
	 * @param details
	 *            数据源
	 * @param beginChars
	 *            开始的占位符(必须类似于：${A1}等)
	 * @param endChars
	 *            结束的占位符(必须类似于：${A1}等)
	 * @param sheet
	 *            Excel的清单模板的sheet页
	 */
	public static void initDetailsByList(List<List<Object>> details, String beginChars, String endChars, Sheet sheet) {
		// 初始化
		int[] initStartXY = null;
		// Each marker position is stored as {row, column}; both stay null until a cell whose text
		// equals the marker exactly, with no trimming, is found.
		int[] initEndXY = null;
		// 获取模板行列界限
		int templateFirstRow = sheet.getFirstRowNum();
		int templateEndRow = sheet.getLastRowNum();
		// Every cell of the sheet is scanned; a later match overwrites an earlier one, so the last
		// occurrence of each marker wins, and each matched cell is cleared to an empty string.
		for (int count = templateFirstRow; count <= templateEndRow; count++) {
			Row row = sheet.getRow(count);
			if (row == null || row.getFirstCellNum() == -1) {
				continue;
			}
			// getLastCellNum is one past the last cell, so the final pass finds no cell and is
			// skipped.
			for (short bcol = row.getFirstCellNum(); bcol <= row.getLastCellNum(); bcol++) {
				Cell cell = row.getCell(bcol);
				if (cell == null) {
					continue;
				}
				if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
					String cellValue = cell.getStringCellValue();
					if (cellValue == null || "".equals(cellValue.trim())) {
						continue;
					}
					if (beginChars.equals(cellValue)) {
						initStartXY = new int[] { count, bcol };
						// 设置值为""
						cell.setCellValue("");
					}
					if (endChars.equals(cellValue)) {
						initEndXY = new int[] { count, bcol };
						// 设置值为""
						cell.setCellValue("");
					}
				}
			}
		}
		// 如果获取的坐标信息为null那么就直接返回，不再进行填充动作
		if (initStartXY == null || initEndXY == null) {
			return;
		}
		// Markers found above are already cleared even when details is null and nothing is filled.
		if (details == null) {
			return;
		}
		// The block holds end row minus start row plus one rows and grows only when details has
		// more entries; spare rows of a larger block stay untouched. Example: markers on rows 5
		// and 6 with 5 details give a capacity of 2, so 3 rows are added.
		if ((initEndXY[0] - initStartXY[0] + 1) < details.size()) {
			// 映射模板第一行记录
			Row firstDataRow = sheet.getRow(initStartXY[0]);
			// 需要进行移动的行数
			int moverowcount = details.size() - (initEndXY[0] - initStartXY[0] + 1);
			// Rows from the end marker's row to the sheet's last row move down by moverowcount, so
			// in the example row 6 goes to row 9 and rows 6 to 8 are freed.
			sheet.shiftRows(initEndXY[0], sheet.getLastRowNum(), moverowcount, true, true);
			// 填充空格数据
			for (int tmprounum = 0; tmprounum < moverowcount; tmprounum++) {
				// Each freed row takes the start row's cell types, styles, comments, height and
				// row style but no values, so filled rows look like the first block row.
				int setrownum = tmprounum + initEndXY[0];
				if (sheet.getRow(setrownum) == null) {
					sheet.createRow(setrownum);
				}
				copyRow(firstDataRow, sheet.getRow(setrownum), false);
			}
		}
		// 初始的坐标值。
		int currentX = initStartXY[0];
		int currentY = initStartXY[1];
		// Each detail fills one row from the begin marker's column rightwards, one value per cell;
		// the end marker's column does not limit the width. In the example rows 5 to 9 are filled.
		for (List<Object> detail : details) {
			Row currentRow = sheet.getRow(currentX);
			if (currentRow == null) {
				currentRow = sheet.createRow(currentX);
			}
			for (Object obj : detail) {
				Cell currentCell = currentRow.getCell(currentY);
				// New cells are blank, so setCellOrignValue chooses the type from the value;
				// existing template cells keep their own type.
				if (currentCell == null) {
					currentCell = currentRow.createCell(currentY);
				}
				setCellOrignValue(currentCell, obj);
				currentY++;
			}
			currentX++;
			currentY = initStartXY[1];
		}
	}

	/**
	 * 用数据替换占位符(例如：替换掉${A1}占位符)
	 * 
	 * @param datas
	 * @param sheet
	 */
	public static void replacePlaceholder(Map<String, Object> datas, Sheet sheet) {
		// A null or empty map leaves the sheet unchanged.
		if (datas == null || datas.size() == 0) {
			return;
		}
		// 获取模板行列界限
		int templateFirstRow = sheet.getFirstRowNum();
		int templateEndRow = sheet.getLastRowNum();
		for (int count = templateFirstRow; count <= templateEndRow; count++) {
			Row row = sheet.getRow(count);
			if (row == null || row.getFirstCellNum() == -1) {
				continue;
			}
			for (short bcol = row.getFirstCellNum(); bcol <= row.getLastCellNum(); bcol++) {
				Cell cell = row.getCell(bcol);
				if (cell == null) {
					continue;
				}
				if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
					String cellValue = cell.getStringCellValue();
					if (cellValue == null || "".equals(cellValue.trim())) {
						continue;
					}
					// 满足${A1}类型的占位符才做替换处理
					if (cellValue.matches("\\$\\{.+\\}")) {
						// The key drops the leading "${" and the trailing "}", so "${A1}" looks up
						// "A1"; text around a placeholder makes the whole-string match fail and
						// the cell is left as is.
						String replaceStr = cellValue.substring(2, cellValue.length() - 1);
						// A key missing from the map, or mapped to null, stops the run with
						// GPOIException; cells replaced earlier keep their new text.
						if (datas.get(replaceStr) == null) {
							throw new GPOIException("无效占位符  " + replaceStr);
						}
						// The value is written as its toString text, so the cell becomes a string
						// cell even for numbers.
						cell.setCellValue(datas.get(replaceStr).toString());
					}
				}
			}
		}
	}

	/**
	 * 设置cell值，需要根据obj的类型，自动调用cell.StringCellValue方法时，会抛出异常
	 * 
	 * @param currentCell
	 * @param obj
	 */
	public static void setCellOrignValue(Cell currentCell, Object obj) {
		// The conversion follows the cell's current type rather than the value's, so the template
		// cell's type decides the result; a null cell or null value changes nothing.
		if (currentCell == null || obj == null) {
			return;
		}

		switch (currentCell.getCellType()) {
		case Cell.CELL_TYPE_STRING: // 字符串
			currentCell.setCellValue(obj.toString());
			break;
		case Cell.CELL_TYPE_BLANK: // 相当于setCellVlaue(null)
			// Only Double and Integer take the numeric path here; other types such as Long fall
			// through to the final branch and are stored as text, for example Long 5 becomes "5".
			if (obj.getClass() == double.class || obj.getClass() == Double.class || obj.getClass() == int.class || obj.getClass() == Integer.class) {
				currentCell.setCellValue(Double.parseDouble(obj.toString()));
			} else if (obj instanceof Date) {
				currentCell.setCellValue((Date) obj);
			} else if (obj.getClass() == String.class) {
				currentCell.setCellValue(obj.toString());
			} else if (obj.getClass() == boolean.class || obj.getClass() == Boolean.class) {
				currentCell.setCellValue(Boolean.parseBoolean(obj.toString()));
			}else if (obj.getClass() == BigDecimal.class) {
				// BigDecimal is stored through doubleValue, so digits beyond double precision are
				// lost.
				currentCell.setCellValue(((BigDecimal) obj).doubleValue());
			} else {
				currentCell.setCellValue(String.valueOf(obj));
			}
			break;
		// Formula and error cells are left untouched.
		case Cell.CELL_TYPE_FORMULA: // 公式类型什
			break;
		case Cell.CELL_TYPE_NUMERIC: // 数值类型
			// A date-formatted numeric cell accepts a Date or a String; a String turns it into a
			// text cell, and anything else throws.
			if (DateUtil.isCellDateFormatted(currentCell)) {
				if (obj instanceof Date) {
					currentCell.setCellValue((Date) obj);
				} else if (obj.getClass() == String.class) {
					currentCell.setCellValue(obj.toString());
				} else {
					throw new GPOIException("设置日期类型时候出错，类型不匹配");
				}
			} else if (obj.getClass() == double.class || obj.getClass() == Double.class || obj.getClass() == int.class || obj.getClass() == Integer.class || obj.getClass() == String.class) {
				// Double, Integer and String values are parsed from their text, so a String such
				// as "abc" throws NumberFormatException rather than GPOIException; other Number
				// types such as Long or BigDecimal go through doubleValue.
				currentCell.setCellValue(Double.parseDouble(obj.toString()));
			}else if (obj instanceof Number) {
				currentCell.setCellValue(((Number) obj).doubleValue());
			}else {
				throw new GPOIException("设置数字类型时候出错，类型不匹配");
			}
			break;
		case Cell.CELL_TYPE_BOOLEAN: // Boolean
			// parseBoolean yields true only for "true" in any letter case, so any other value,
			// such as 1 or "yes", writes false.
			currentCell.setCellValue(Boolean.parseBoolean(obj.toString()));
			break;
		case Cell.CELL_TYPE_ERROR: // 错误类型
			break;
		default:
			break;
		}
	}

	/**
	 * 获取cell的原始值(即Object值)
	 * 
	 * @param cell
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Object getCellOrignValue(Cell cell) {
		if (cell == null) {
			return null;
		}
		Object cellValue = null;
		// Returns a String, Boolean, Date or Double by cell type; formula, blank and error cells
		// give null, so a formula's cached result is not read.
		switch (cell.getCellType()) {
		case Cell.CELL_TYPE_STRING: // 字符串
			cellValue = cell.getStringCellValue();
			break;
		case Cell.CELL_TYPE_BOOLEAN: // Boolean
			cellValue = cell.getBooleanCellValue();
			break;
		case Cell.CELL_TYPE_NUMERIC: // 数值类型
			// 判断是否为日期类型
			if (DateUtil.isCellDateFormatted(cell)) {
				// 判断是否为日期类型的单元格,是则取值
				cellValue = cell.getDateCellValue();
			} else {
				cellValue = cell.getNumericCellValue();
			}
			break;
		case Cell.CELL_TYPE_FORMULA: // 公式类型什
		case Cell.CELL_TYPE_BLANK: // 相当于setCellVlaue(null)
		case Cell.CELL_TYPE_ERROR: // 错误类型
		default:
			cellValue = null;
			break;
		}
		return cellValue;
	}

	/**
	 * 获取cell的值，并转换为string类型的数据，这样可以避免直接调用cell.StringCellValue方法时，抛出异常
	 * 
	 * @param cell
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getCellStringValue(Cell cell) {
		if (cell == null) {
			return null;
		}
		String cellValue = null;
		// String and boolean cells give their text, date-formatted numbers give text in yyyy-MM-dd
		// HH:mm form, and formula, blank and error cells give null.
		switch (cell.getCellType()) {
		case Cell.CELL_TYPE_STRING: // 字符串
			cellValue = cell.getStringCellValue();
			break;
		case Cell.CELL_TYPE_BOOLEAN: // Boolean
			cellValue = String.valueOf(cell.getBooleanCellValue());
			break;
		case Cell.CELL_TYPE_NUMERIC: // 数值类型
			// 判断是否为日期类型
			if (DateUtil.isCellDateFormatted(cell)) {
				// 判断是否为日期类型的单元格,是则取值
				cellValue = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cell.getDateCellValue());
			} else {
				double dcv = cell.getNumericCellValue();
				// Whole numbers print without ".0", e.g. 12.0 gives "12" and 3e10 gives "30000000000".
				if (dcv % 1 == 0) {
					// 整数
					cellValue = String.valueOf((long) dcv);
				} else {
					// 非整数
					cellValue = String.valueOf(dcv);
				}
			}
			break;
		case Cell.CELL_TYPE_FORMULA: // 公式类型什
		case Cell.CELL_TYPE_BLANK: // 相当于setCellVlaue(null)
		case Cell.CELL_TYPE_ERROR: // 错误类型
		default:
			cellValue = null;
			break;
		}
		// The result is trimmed, and an empty or whitespace-only result becomes null, which
		// isEmptyRow relies on.
		if (cellValue == null || cellValue.trim().length() == 0) {
			return null;
		}
		return cellValue.trim();
	}

	/**
	 * 拷贝row，用于快速生成明细数据行
	 * 
	 * @param source
	 * @param target
	 * @param copyValueFlag
	 */
	private static void copyRow(Row source, Row target, boolean copyValueFlag) {
		// Only cells present in the source are visited; each goes to the target cell at the same
		// column index, created if absent, and target cells in other columns are left alone.
		Iterator<Cell> cellsIt = source.cellIterator();
		while (cellsIt.hasNext()) {
			Cell sourceCell = cellsIt.next();
			if (sourceCell == null) {
				continue;
			}
			Cell targetCell = target.getCell(sourceCell.getColumnIndex());
			if (targetCell == null) {
				targetCell = target.createCell(sourceCell.getColumnIndex());
			}
			copyCell(sourceCell, targetCell, copyValueFlag);
		}
		// Height and row style are copied after the cells; a null row style leaves the target's
		// style as it is.
		target.setHeight(source.getHeight());

		if (source.getRowStyle() != null) {
			target.setRowStyle(source.getRowStyle());
		}
	}

	/**
	 * copy单元格的格式跟样式
	 * 
	 * @param source
	 * @param target
	 */
	private static void copyCell(Cell source, Cell target) {
		// Type, style and comment are copied but never the value; the three-argument copyCell adds
		// values on top of this.
		target.setCellType(source.getCellType());
		target.setCellStyle(source.getCellStyle());
		if (source.getCellComment() != null) {
			target.setCellComment(source.getCellComment());
		}
	}

	/**
	 * copy单元格
	 * 
	 * @param source
	 * @param target
	 * @param copyValueFlag
	 */
	private static void copyCell(Cell source, Cell target, boolean copyValueFlag) {
		copyCell(source, target);
		// Values are copied only when copyValueFlag is set; formula, blank and error cells carry
		// no value even then, and date-formatted cells are copied as Date.
		if (copyValueFlag) {
			switch (source.getCellType()) {
			case Cell.CELL_TYPE_STRING: // 字符串
				target.setCellValue(source.getStringCellValue());
				break;
			case Cell.CELL_TYPE_BOOLEAN: // Boolean
				target.setCellValue(source.getBooleanCellValue());
				break;
			case Cell.CELL_TYPE_NUMERIC: // 数值类型
				// 判断是否为日期类型
				if (DateUtil.isCellDateFormatted(source)) {
					// 判断是否为日期类型的单元格,是则取值
					target.setCellValue(source.getDateCellValue());
				} else {
					target.setCellValue(source.getNumericCellValue());
				}
				break;
			case Cell.CELL_TYPE_FORMULA: // 公式类型什
			case Cell.CELL_TYPE_BLANK: // 相当于setCellVlaue(null)
			case Cell.CELL_TYPE_ERROR: // 错误类型
			default:
				break;
			}
		}
	}

	/**
	 * 将Clob转换成String
	 * 
	 * @param clob
	 * @return
	 */
	private static String clob2String(Clob clob) {
		// A null Clob gives an empty string rather than null.
		if (clob == null) {
			return "";
		}
		Reader is = null;
		BufferedReader br = null;
		try {
			is = clob.getCharacterStream();
			br = new BufferedReader(is);
			// Read character by character, so line breaks are kept.
			StringBuffer sb = new StringBuffer();
			int c;
			while ((c = br.read()) != -1) {
				sb.append((char) c);
			}
			return sb.toString();
		} catch (SQLException e) {
			// SQL and IO failures are rethrown unchecked, keeping only the message text.
			throw new RuntimeException(e.getMessage());
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			// Both readers are closed, buffered first; a failure on close is only printed, and the
			// read result or the original exception still goes out.
			try {
				if (br != null) {
					br.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				System.out.println("请注意，关闭流失败..................");
			}
		}
	}
}
