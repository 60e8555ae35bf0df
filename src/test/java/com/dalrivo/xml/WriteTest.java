/*
 * Round-trips the offline course index. The test creates the index file as the home screens do and
 * reads it back as an empty list. It then writes one course with one lecture and one file through
 * write.saveTag and reads it back with write.getList. Each field must return unchanged, including
 * a name that XML has to escape.
 */
package com.dalrivo.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrivo.Eutil.EUtil;
import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.model.LocalFile;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WriteTest extends AppTest {

	@Test
	public void offlineIndexIsWrittenAndReadBack() throws Exception {
		// as Home and the offline home set it up
		LocalFile.createAndWriteFile("/sdcard/dalrivo/videoinfo", "/mediainfo.txt", null);
		String path = EUtil.createFile();
		// A freshly created index must read back as an empty list.
		assertTrue(write.getList(new FileInputStream(path)).isEmpty());

		xmlData course = new xmlData();
		course.setCourseID("1001");
		// Quotes, "&" and angle brackets come back unchanged only if saving escapes them and
		// reading unescapes them.
		course.setCourseName("高三数学 \"A&B\" <1>");
		course.setTime("2099-12-31");
		CompleteLecture lecture = new CompleteLecture();
		lecture.setLectureID("100101");
		lecture.setLectureTitle("第1讲");
		course.getLectureList().add(lecture);
		CompleteFileData file = new CompleteFileData();
		file.setFileID("1");
		file.setFileName("1001011.mp4");
		lecture.getCompleteFileDataList().add(file);
		List<xmlData> list = new ArrayList<xmlData>();
		list.add(course);
		write.saveTag(list, path);

		// A new stream is opened because the earlier one was already read to its end.
		xmlData back = write.getList(new FileInputStream(path)).get(0);
		assertEquals("1001", back.getCourseID());
		assertEquals("高三数学 \"A&B\" <1>", back.getCourseName());
		assertEquals("2099-12-31", back.getTime());
		CompleteLecture l = back.getLectureList().get(0);
		assertEquals("100101", l.getLectureID());
		assertEquals("第1讲", l.getLectureTitle());
		assertEquals("1", l.getCompleteFileDataList().get(0).getFileID());
		assertEquals("1001011.mp4", l.getCompleteFileDataList().get(0).getFileName());
	}
}
