/*
 * Loads one workbook from a file path and fills its sheets in turn, then writes the whole workbook
 * to a stream. Each fill call first points currentSheet at its target, either an existing sheet
 * found by name or a clone of a named sheet appended at the end. It then fills table rows and
 * replaces placeholders on that sheet through GPOIUtils. The helpers read currentSheet rather than
 * taking a sheet argument, so they act on whichever sheet the last fill call selected.
 */
package gpoi.report.exports;

import gpoi.report.exports.util.ExcelParam;
import gpoi.report.exports.util.TableDatas;
import gpoi.utils.GPOIException;
import gpoi.utils.GPOIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class MakeByMultiTemplate {

	// 所持有的excel模板
	private Workbook workbook;

	// 当前活动Sheet
	private Sheet currentSheet;

	// 传个Excel 地址
	public MakeByMultiTemplate(String excelfilePath) {
		init(excelfilePath);
	}

	// 在原有的EXCEl上面继续填充数据即可
	public void fillOtherExtistSheet(String sheetName, ExcelParam param) {
		// Lookup is by exact sheet name, and a missing sheet stops the fill before any data is
		// written.
		currentSheet = workbook.getSheet(sheetName);
		if (currentSheet == null) {
			throw new GPOIException("未找到" + sheetName);
		}
		initDetailsByList(param.getTabledatas());
		replacePlaceholder(param.getDatas());
	}

	// 复制拥有一个Sheet 并新增到原有excel最后
	// copySheetName 复制的sheet的sheetName
	// newSheetName 复制后新的sheetname
	public void fillNewSheet(String copySheetName, String newSheetName, ExcelParam param) {
		int copyIndex = workbook.getSheetIndex(copySheetName);
		// The clone is appended after the last sheet, so its index is looked up again before it is
		// renamed.
		currentSheet = workbook.cloneSheet(copyIndex);
		int currentIndex = workbook.getSheetIndex(currentSheet);
		workbook.setSheetName(currentIndex, newSheetName);

		initDetailsByList(param.getTabledatas());// 初始化表格
		replacePlaceholder(param.getDatas());// 替换普通的
	}

	public void saveExcel(OutputStream os) {
		try {
			workbook.write(os);
		} catch (IOException e) {
			throw new GPOIException("输出EXCEL失败.. ");
		}
	}

	// 填充普通的数据替换掉占位符
	private void replacePlaceholder(Map<String, Object> datas) {
		GPOIUtils.replacePlaceholder(datas, currentSheet);
	}

	// 填充表格里面属性
	private void initDetailsByList(List<TableDatas> datas) {
		for (TableDatas data : datas) {
			GPOIUtils.initDetailsByList(data.getDetails(), data.getBeginChars(), data.getEndChars(), currentSheet);
		}
	}

	// 初始化模板,获取模板里面的Workbook
	private void init(String excelfile) {

		File excel = new File(excelfile);
		if (!excel.exists() || !excel.isFile()) {
			throw new GPOIException("找不到EXCEL ： " + excelfile);
		} else if (!excel.canRead()) {
			throw new GPOIException("无法读取EXCEL ： " + excelfile);
		}

		// The file is checked and read only once here, and every later fill works on this
		// in-memory workbook until saveExcel.
		try (InputStream is = new FileInputStream(excel)) {
			// Read through a stream that is closed here, so the file is not held open.
			this.workbook = WorkbookFactory.create(is);
			this.currentSheet = workbook.getSheetAt(0);
		} catch (InvalidFormatException e) {
			throw new GPOIException(e.getMessage());
		} catch (IOException e) {
			throw new GPOIException("找不到EXCEL ： " + excelfile);
		}

	}
}
