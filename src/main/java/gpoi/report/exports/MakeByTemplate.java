/*
 * Builds a report from a template stream in one pass: the constructor loads the workbook, fills
 * table rows into its first sheet, then replaces placeholders there. An instance therefore serves
 * one template only, and saveExcel just writes the result.
 */
package gpoi.report.exports;

import gpoi.report.exports.util.ExcelParam;
import gpoi.report.exports.util.TableDatas;
import gpoi.utils.GPOIException;
import gpoi.utils.GPOIUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * 通过Excel模版来组装EXCEL的DOM 一个模板只可以初始化一次
 */
public class MakeByTemplate {

	/**
	 * Used only to log a successful template load at debug level.
	 */
	private Logger logger = LogManager.getLogger(MakeByTemplate.class.getCanonicalName());

	// 所持有的excel模板
	private Workbook workbook;

	// 当前活动Sheet
	private Sheet sheet;

	// 初始化文件
	public MakeByTemplate(ExcelParam param) {
		init(param.getFileInputStream());// 初始化Excel
		initDetailsByList(param.getTabledatas());// 根据起始字符 结束字符组装数据到表格里面
		initDatas(param.getDatas());// 替换掉占位符
	}

	// 输出到某个管道
	public void saveExcel(OutputStream os) {
		try {
			workbook.write(os);
		} catch (IOException e) {
			throw new GPOIException("输出EXCEL失败.. ");
		}
	}

	// 填充表格里面属性
	private void initDetailsByList(List<TableDatas> datas) {
		for (TableDatas data : datas) {
			GPOIUtils.initDetailsByList(data.getDetails(), data.getBeginChars(), data.getEndChars(), sheet);
		}
	}

	// 初始化普通的数据替换掉占位符
	private void initDatas(Map<String, Object> datas) {
		GPOIUtils.replacePlaceholder(datas, sheet);
	}

	// 初始化模板,获取模板里面的Workbook
	private void init(InputStream fileStream) {
		try {
			// The stream is read but not closed here, so the caller keeps ownership of it; format
			// and read failures both become a GPOIException carrying the original message.
			this.workbook = WorkbookFactory.create(fileStream);
			// Only the first sheet is filled, and other sheets are written out unchanged.
			this.sheet = workbook.getSheetAt(0);
			logger.debug("初始化Excel模板成功......");
		} catch (InvalidFormatException e) {
			throw new GPOIException(e.getMessage());
		} catch (IOException e) {
			throw new GPOIException(e.getMessage());
		}
	}
}
