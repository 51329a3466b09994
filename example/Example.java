/*
 * Fills a workbook template with a title value and a three-row table, writes it to
 * target/example.xlsx, then reads that file back into Person beans and prints each one. ExcelParam
 * gathers the template stream, the single values and the table. MakeByTemplate writes the filled
 * workbook. ExcelImports reads it back using the JSON column config plus a map of common values.
 * The export must finish, with its stream closed by try-with-resources, before the import opens
 * the same file.
 */
import gpoi.report.exports.MakeByTemplate;
import gpoi.report.exports.util.ExcelParam;
import gpoi.report.imports.ExcelImports;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fills example/template.xlsx into target/example.xlsx, then imports its rows back through
 * example/config.json and prints the beans.
 */
public class Example {

	public static class Person {
		private String name;
		private int age;
		private String dept;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
		public String getDept() { return dept; }
		public void setDept(String dept) { this.dept = dept; }

		@Override
		public String toString() {
			// println in main relies on this format, for example "name (30, Sales)".
			return name + " (" + age + ", " + dept + ")";
		}
	}

	public static void main(String[] args) throws Exception {
		ExcelParam param = new ExcelParam(new FileInputStream("example/template.xlsx"), Collections.<String, Object> singletonMap("title", "员工名单"));
		// The table's data goes between the ${A1} and ${A2} markers, one inner list per row with
		// cells in column order; only name and age are given.
		param.add("${A1}", "${A2}", Arrays.asList(Arrays.<Object> asList("张三", 30), Arrays.<Object> asList("李四", 25), Arrays.<Object> asList("王五", 41)));
		try (OutputStream os = new FileOutputStream("target/example.xlsx")) {
			new MakeByTemplate(param).saveExcel(os);
		}

		List<Person> people = new ExcelImports<Person>("example/config.json", new FileInputStream("target/example.xlsx"),
				Collections.<String, Object> singletonMap("dept", "Sales"), Person.class).getExcelDatas();
		for (Person person : people) {
			System.out.println(person);
		}
	}
}
