/*
 * Reads and writes the download index, a courses, lecture and file tree. getList builds xmlData
 * objects from an input stream. saveTag writes the same tree back, so a list read, edited in place
 * and saved round-trips.
 */
package com.dalrivo.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载索引xml文件的读写
 * <pre>
 * &lt;courses&gt;
 *   &lt;course id="" name="" time="yyyy-MM-dd"&gt;
 *     &lt;lecture id="" title=""&gt;
 *       &lt;file id="section number" name="file name"/&gt;
 * </pre>
 */
public class write {

	/** Reads the index; an empty, missing or broken file gives what was read so far. */
	public static List<xmlData> getList(InputStream in) {
		List<xmlData> list = new ArrayList<xmlData>();
		if (in == null) {
			return list;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// The last course and lecture opened; tags attach by document order, not by depth.
			xmlData course = null;
			CompleteLecture lecture = null;
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if ("course".equals(tag)) {
					course = new xmlData();
					course.setCourseID(parser.getAttributeValue(null, "id"));
					course.setCourseName(parser.getAttributeValue(null, "name"));
					course.setTime(parser.getAttributeValue(null, "time"));
					list.add(course);
				} else if ("lecture".equals(tag) && course != null) {
					lecture = new CompleteLecture();
					lecture.setLectureID(parser.getAttributeValue(null, "id"));
					lecture.setLectureTitle(parser.getAttributeValue(null, "title"));
					course.getLectureList().add(lecture);
				} else if ("file".equals(tag) && lecture != null) {
					CompleteFileData file = new CompleteFileData();
					file.setFileID(parser.getAttributeValue(null, "id"));
					file.setFileName(parser.getAttributeValue(null, "name"));
					lecture.getCompleteFileDataList().add(file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed here on every path, so callers must not reuse it.
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/** Rewrites the index file at path with list. */
	public static void saveTag(List<xmlData> list, String path) {
		FileOutputStream out = null;
		try {
			// Opening the stream truncates the file, so a failure midway leaves a partial index.
			out = new FileOutputStream(path);
			XmlSerializer s = Xml.newSerializer();
			s.setOutput(out, "UTF-8");
			// Declares standalone="yes" in the XML header.
			s.startDocument("UTF-8", true);
			s.startTag(null, "courses");
			if (list != null) {
				for (xmlData course : list) {
					s.startTag(null, "course");
					attr(s, "id", course.getCourseID());
					attr(s, "name", course.getCourseName());
					attr(s, "time", course.getTime());
					for (CompleteLecture lecture : course.getLectureList()) {
						s.startTag(null, "lecture");
						attr(s, "id", lecture.getLectureID());
						attr(s, "title", lecture.getLectureTitle());
						for (CompleteFileData file : lecture.getCompleteFileDataList()) {
							s.startTag(null, "file");
							attr(s, "id", file.getFileID());
							attr(s, "name", file.getFileName());
							s.endTag(null, "file");
						}
						s.endTag(null, "lecture");
					}
					s.endTag(null, "course");
				}
			}
			s.endTag(null, "courses");
			s.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void attr(XmlSerializer s, String name, String value) throws Exception {
		// A null value is written as "", so reading the file back gives "" instead of null.
		s.attribute(null, name, value == null ? "" : value);
	}
}
