/*
 * Tests template-based export by building templates in memory with POI. Each one is filled either
 * through MakeByTemplate from a byte stream, or through MakeByMultiTemplate from a file path by
 * sheet name or as a copied sheet. The output is written to a byte buffer and reloaded. The
 * helpers template, param and assertFilled are shared, so every success case checks the same
 * values, styles and row shifts. Failure cases expect GPOIException for an unfilled placeholder, a
 * missing file or a missing sheet.
 */
package gpoi.report.exports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gpoi.report.exports.util.ExcelParam;
import gpoi.utils.GPOIException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// A sheet with a ${title} placeholder and a two-row table between ${A1} and ${A2}, then a footer.
	private static void template(Sheet sheet) {
		Workbook wb = sheet.getWorkbook();
		// Row 0 holds the title placeholder; row 1 stays empty.
		sheet.createRow(0).createCell(0).setCellValue("${title}");
		CellStyle money = wb.createCellStyle();
		money.setDataFormat(wb.createDataFormat().getFormat("0.00"));
		sheet.createRow(2).createCell(0).setCellValue("${A1}");
		// The "0.00" style sits on the valueless column-1 cell of the first table row;
		// assertFilled checks it on the second data row.
		sheet.getRow(2).createCell(1).setCellStyle(money);
		sheet.createRow(3).createCell(0).setCellValue("${A2}");
		// The footer sits directly below the two-row table, so any inserted rows push it down.
		sheet.createRow(4).createCell(0).setCellValue("footer");
	}

	private static List<List<Object>> rows() {
		// Three data rows for a two-row table (rows 2 and 3): one row is added, so the data fills
		// rows 2–4 and the footer moves from row 4 to row 5.
		return Arrays.asList(Arrays.<Object> asList("a", 1), Arrays.<Object> asList("b", 2), Arrays.<Object> asList("c", 3.5));
	}

	private static ExcelParam param(byte[] template) {
		// A null template passes no stream; the multi-template tests use this because
		// MakeByMultiTemplate reads its template from its own file.
		ExcelParam param = new ExcelParam(template == null ? null : new ByteArrayInputStream(template), Collections.<String, Object> singletonMap("title", "Report"));
		param.add("${A1}", "${A2}", rows());
		return param;
	}

	private static byte[] bytes(Workbook wb) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	// The filled table grows by one row, copied from the first data row, and the footer moves down.
	private static void assertFilled(Sheet sheet) {
		assertEquals("Report", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("a", sheet.getRow(2).getCell(0).getStringCellValue());
		assertEquals(1.0, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
		assertEquals("b", sheet.getRow(3).getCell(0).getStringCellValue());
		assertEquals(2.0, sheet.getRow(3).getCell(1).getNumericCellValue(), 0);
		assertEquals("0.00", sheet.getRow(3).getCell(1).getCellStyle().getDataFormatString());
		assertEquals(3.5, sheet.getRow(4).getCell(1).getNumericCellValue(), 0);
		assertEquals("footer", sheet.getRow(5).getCell(0).getStringCellValue());
	}

	private static Workbook reload(ByteArrayOutputStream out) throws Exception {
		// WorkbookFactory detects the format from the bytes, so the output is parsed as a real
		// file would be.
		return WorkbookFactory.create(new ByteArrayInputStream(out.toByteArray()));
	}

	private File templateFile(String... sheetNames) throws IOException {
		XSSFWorkbook wb = new XSSFWorkbook();
		for (String name : sheetNames) {
			template(wb.createSheet(name));
		}
		File file = tmp.newFile("template.xlsx");
		OutputStream os = new FileOutputStream(file);
		wb.write(os);
		os.close();
		return file;
	}

	@Test
	public void fillsOneSheetTemplate() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		template(wb.createSheet("report"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new MakeByTemplate(param(bytes(wb))).saveExcel(out);
		assertFilled(reload(out).getSheetAt(0));
	}

	@Test(expected = GPOIException.class)
	public void placeholderWithoutValueAborts() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		wb.createSheet().createRow(0).createCell(0).setCellValue("${missing}");
		// The values hold only "title", so ${missing} has no value, and the constructor alone is
		// expected to throw before saveExcel runs.
		new MakeByTemplate(new ExcelParam(new ByteArrayInputStream(bytes(wb)), Collections.<String, Object> singletonMap("title", "x")));
	}

	@Test
	public void fillsExistingSheetByName() throws Exception {
		String path = templateFile("first", "second").getPath();
		// Counts this process's open file descriptors through /proc/self/fd, which exists only on
		// Linux. This checks that the constructor closes the template file.
		int openFiles = new File("/proc/self/fd").list().length;
		MakeByMultiTemplate maker = new MakeByMultiTemplate(path);
		assertEquals("template file left open", openFiles, new File("/proc/self/fd").list().length);
		maker.fillOtherExtistSheet("second", param(null));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		maker.saveExcel(out);
		Workbook wb = reload(out);
		assertFilled(wb.getSheet("second"));
		// The sheet that was not named keeps its placeholder, so filling touches only "second".
		assertEquals("${title}", wb.getSheet("first").getRow(0).getCell(0).getStringCellValue());
	}

	@Test
	public void fillsCopiesAndKeepsSource() throws Exception {
		MakeByMultiTemplate maker = new MakeByMultiTemplate(templateFile("tpl").getPath());
		maker.fillNewSheet("tpl", "copy1", param(null));
		maker.fillNewSheet("tpl", "copy2", param(null));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		maker.saveExcel(out);
		Workbook wb = reload(out);
		assertFilled(wb.getSheet("copy1"));
		assertFilled(wb.getSheet("copy2"));
		Sheet source = wb.getSheet("tpl");
		assertEquals("${title}", source.getRow(0).getCell(0).getStringCellValue());
		assertEquals("${A1}", source.getRow(2).getCell(0).getStringCellValue());
		assertEquals("footer", source.getRow(4).getCell(0).getStringCellValue());
	}

	@Test
	public void missingFileOrSheetEndsInGPOIException() throws Exception {
		try {
			// The path points into the temporary root, where no such file was created.
			new MakeByMultiTemplate(new File(tmp.getRoot(), "none.xlsx").getPath());
			fail("missing file");
		} catch (GPOIException expected) {
		}
		try {
			// The template has only a sheet named "first", so "other" cannot be found.
			new MakeByMultiTemplate(templateFile("first").getPath()).fillOtherExtistSheet("other", param(null));
			fail("missing sheet");
		} catch (GPOIException expected) {
		}
	}
}
