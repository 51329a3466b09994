/*
 * Tests the GPOIUtils cell helpers on a workbook held in instance fields, which JUnit creates
 * fresh for each test method. The helpers fill a marker-delimited table from Object arrays, read
 * cells as original objects or trimmed strings, and detect empty rows. They also write a value
 * according to the target cell's existing type, rejecting types the cell cannot take with
 * GPOIException.
 */
package gpoi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Date;

import javax.sql.rowset.serial.SerialClob;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class GPOIUtilsTest {

	private final XSSFWorkbook wb = new XSSFWorkbook();
	private final Sheet sheet = wb.createSheet();

	/**
	 * Uses the column number as the row number too, so each call gets its own row. The date format
	 * makes the numeric value read back as a Date; Date(0) is the epoch.
	 */
	private Cell dateCell(int col) {
		CellStyle style = wb.createCellStyle();
		style.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
		Cell cell = sheet.createRow(col).createCell(col);
		cell.setCellStyle(style);
		cell.setCellValue(new Date(0));
		return cell;
	}

	@Test
	public void fillsDetailsFromArraysReadingClobs() throws Exception {
		sheet.createRow(1).createCell(0).setCellValue("${B}");
		sheet.createRow(2).createCell(0).setCellValue("${E}");
		// Markers at rows 1 and 2 give two table rows for the two arrays. The Clob's text, newline
		// included, must arrive as a string, and the Integer 7 as a number.
		GPOIUtils.initDetailsByArr(Arrays.asList(new Object[] { "x", new SerialClob("first line\nsecond line".toCharArray()) }, new Object[] { "y", 7 }), "${B}", "${E}", sheet);
		assertEquals("x", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("first line\nsecond line", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("y", sheet.getRow(2).getCell(0).getStringCellValue());
		assertEquals(7.0, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
	}

	@Test
	public void readsCells() {
		Row row = sheet.createRow(0);
		row.createCell(0).setCellValue(12.0);
		row.createCell(1).setCellValue(3e10);
		row.createCell(2).setCellValue(1.5);
		row.createCell(3).setCellValue("  text ");
		assertEquals(12.0, GPOIUtils.getCellOrignValue(row.getCell(0)));
		assertEquals("text", GPOIUtils.getCellStringValue(row.getCell(3)));
		// Whole numbers print without ".0", 3e10 prints in full without an exponent, and 1.5 keeps
		// its fraction.
		assertEquals("12", GPOIUtils.getCellStringValue(row.getCell(0)));
		assertEquals("30000000000", GPOIUtils.getCellStringValue(row.getCell(1)));
		assertEquals("1.5", GPOIUtils.getCellStringValue(row.getCell(2)));
		assertEquals(new Date(0), GPOIUtils.getCellOrignValue(dateCell(4)));
		assertFalse(GPOIUtils.isEmptyRow(row));
		assertTrue(GPOIUtils.isEmptyRow(null));
		Row blank = sheet.createRow(1);
		blank.createCell(0).setCellValue("   ");
		blank.createCell(1);
		// A cell holding only spaces and a blank cell both count as empty.
		assertTrue(GPOIUtils.isEmptyRow(blank));
	}

	@Test
	public void writesByTemplateCellType() {
		Row row = sheet.createRow(0);
		Cell text = row.createCell(0);
		text.setCellValue("");
		// The cell already holds a string, even an empty one, so 5 is written as the text "5".
		GPOIUtils.setCellOrignValue(text, 5);
		assertEquals("5", text.getStringCellValue());
		Cell blank = row.createCell(1);
		// A blank cell takes the number as numeric.
		GPOIUtils.setCellOrignValue(blank, 5);
		assertEquals(5.0, blank.getNumericCellValue(), 0);
		Cell date = dateCell(2);
		// 86400000 ms is one day after the epoch, and it must survive the date-formatted cell
		// exactly.
		GPOIUtils.setCellOrignValue(date, new Date(86400000L));
		assertEquals(new Date(86400000L), date.getDateCellValue());
		Cell number = row.createCell(3);
		number.setCellValue(0);
		// A long beyond int range must be stored without losing digits.
		GPOIUtils.setCellOrignValue(number, 13800138001L);
		assertEquals(13800138001.0, number.getNumericCellValue(), 0);
		for (Cell cell : new Cell[] { date, number }) {
			try {
				GPOIUtils.setCellOrignValue(cell, Boolean.TRUE);
				fail("no GPOIException for a Boolean");
			} catch (GPOIException expected) {
			}
		}
	}
}
