package com.telmerex.imusic.simple.controller.model;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An LRC lyric file read into timed lines, sorted by time. A line may carry several time tags
 * ("[00:12.30][01:40.00]text"); other tags such as [ti:...] are skipped. A missing or unreadable
 * file gives no lines.
 */
public class SongLyric {

	private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	private ArrayList<Line> lines = new ArrayList<Line>();
	private int maxTime;

	private static class Line implements Comparable<Line> {
		long time;
		String text;

		Line(long time, String text) {
			this.time = time;
			this.text = text;
		}

		public int compareTo(Line other) {
			return time < other.time ? -1 : (time == other.time ? 0 : 1);
		}
	}

	public SongLyric(String lrcPath) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(lrcPath), "UTF-8"));
			String s;
			while ((s = reader.readLine()) != null) {
				parse(s.replace("\uFEFF", ""));
			}
			reader.close();
		} catch (IOException e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		Collections.sort(lines);
	}

	private void parse(String s) {
		Matcher m = TAG.matcher(s);
		ArrayList<Long> times = new ArrayList<Long>();
		int end = 0;
		while (m.find(end) && m.start() == end) {
			long ms = (Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000;
			String frac = m.group(3);
			if (frac != null) {
				// ".5" is 500 ms, ".05" 50 ms, ".005" 5 ms.
				ms += Long.parseLong((frac + "00").substring(0, 3));
			}
			times.add(ms);
			end = m.end();
		}
		String text = s.substring(end).trim();
		for (Long time : times) {
			lines.add(new Line(time, text));
		}
	}

	/** The track length in ms: the last line lasts until then. */
	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}

	public int size() {
		return lines.size();
	}

	public String getLine(int index) {
		return lines.get(index).text;
	}

	/** The line sung at time (ms): the last one that has started, or -1 before the first. */
	public int getIndex(long time) {
		int index = -1;
		while (index + 1 < lines.size() && lines.get(index + 1).time <= time) {
			index++;
		}
		return index;
	}

	/** How far (0 to 1) the line of time has gone, for scrolling to the next one. */
	public float getProgress(long time) {
		int index = getIndex(time);
		if (index < 0) {
			return 0;
		}
		long start = lines.get(index).time;
		long next = index + 1 < lines.size() ? lines.get(index + 1).time : maxTime;
		if (next <= start) {
			return 0;
		}
		return Math.min(1f, (float) (time - start) / (next - start));
	}
}
