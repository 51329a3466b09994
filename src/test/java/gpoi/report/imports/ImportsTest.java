/*
 * Tests importing sheet rows into Person beans, with the column config built in code or read from
 * a JSON file; both must pass assertPeople. The fixture sheet covers these cases: a title row at
 * index 1 starting in column 1, a header with surrounding spaces, an unmapped column, and phone
 * numbers stored as numeric cells. It also has an empty age, a whitespace-only row that must be
 * skipped, and dept cells that the common values must override.
 */
package gpoi.report.imports;

import static org.junit.Assert.assertEquals;

import gpoi.report.imports.util.ExcelColumn;
import gpoi.report.imports.util.ExcelInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static class Person {
		private String name;
		private int age;
		private String phone;
		private String dept;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
		public String getPhone() { return phone; }
		public void setPhone(String phone) { this.phone = phone; }
		public String getDept() { return dept; }
		public void setDept(String dept) { this.dept = dept; }
	}

	// Title row at index 1, starting in column 1; an unmapped column; a whitespace-only row between two people.
	private static InputStream sheet() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		Sheet sheet = wb.createSheet();
		sheet.createRow(0).createCell(0).setCellValue("人员");
		String[][] rows = { { " 姓名 ", "年龄", "电话", "备注", "部门" }, { "张三", "30", null, "x", "HR" }, { "  " }, { "李四", "", null, "y", "HR" } };
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r + 1);
			for (int c = 0; c < rows[r].length; c++) {
				if (rows[r][c] != null) {
					row.createCell(c + 1).setCellValue(rows[r][c]);
				}
			}
		}
		// Sheet row 2 is 张三's row and column 3 is the 电话 column (index 2 shifted by one).
		sheet.getRow(2).createCell(3).setCellValue(13800138001d);
		// Sheet row 4 is 李四's row, because the whitespace-only row occupies row 3.
		sheet.getRow(4).createCell(3).setCellValue(13900139002d);
		return stream(wb);
	}

	private static InputStream stream(XSSFWorkbook wb) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	private static void assertPeople(List<Person> people) {
		// Two people, not three, so the whitespace-only row yields no bean.
		assertEquals(2, people.size());
		assertEquals("张三", people.get(0).getName());
		assertEquals(30, people.get(0).getAge());
		// The numeric cell 13800138001 must come back as text with no ".0" and no exponent.
		assertEquals("13800138001", people.get(0).getPhone());
		assertEquals("李四", people.get(1).getName());
		// 李四's empty age string leaves the int field at its default of 0.
		assertEquals(0, people.get(1).getAge());
		assertEquals("13900139002", people.get(1).getPhone());
		// commons override the 部门 cells
		assertEquals("IT", people.get(0).getDept());
		assertEquals("IT", people.get(1).getDept());
	}

	@Test
	public void importsWithInfoInCode() throws Exception {
		ExcelInfo info = new ExcelInfo(1, Arrays.asList(new ExcelColumn("name", "姓名"), new ExcelColumn("age", "年龄"), new ExcelColumn("phone", "电话"), new ExcelColumn("dept", "部门")));
		// Used first on a sheet with only a 姓名 header, the config must still read every column of the next sheet.
		XSSFWorkbook narrow = new XSSFWorkbook();
		narrow.createSheet().createRow(1).createCell(1).setCellValue("姓名");
		// The result is discarded; this call only uses the shared info once before the real
		// import.
		new ExcelImports<Person>(info, stream(narrow), null, Person.class);
		assertPeople(new ExcelImports<Person>(info, sheet(), Collections.<String, Object> singletonMap("dept", "IT"), Person.class).getExcelDatas());
	}

	@Test
	public void importsWithJsonConfigFile() throws Exception {
		File config = tmp.newFile("config.json");
		// Only titleStartRowIndex is a real value here; the -1 fields must give the same result as
		// the in-code ExcelInfo, which sets only the title row.
		String json = "{\"titleStartRowIndex\":1,\"dataStartRowIndex\":-1,\"colStartIndex\":-1,\"colEndIndex\":-1,\"columns\":["
				+ "{\"column\":\"name\",\"excelname\":\"姓名\"},{\"column\":\"age\",\"excelname\":\"年龄\"},"
				+ "{\"column\":\"phone\",\"excelname\":\"电话\"},{\"column\":\"dept\",\"excelname\":\"部门\"}]}";
		Files.write(config.toPath(), json.getBytes(StandardCharsets.UTF_8));
		assertPeople(new ExcelImports<Person>(config.getPath(), sheet(), Collections.<String, Object> singletonMap("dept", "IT"), Person.class).getExcelDatas());
	}
}
