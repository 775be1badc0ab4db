/*
 * Builds an SVG string for a workflow process: activities become stacked boxes, links become
 * arrows, and the box of the workitem's activity gets a highlight fill. getSVG first maps activity
 * names to row indexes, then writes all links, then all boxes, so the boxes are painted over the
 * line ends. Every coordinate comes from the four layout constants and a row index.
 */
package com.emc.d2.api.workflows;

import java.util.HashMap;
import java.util.Map;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;

/**
 * Draws a process as SVG: one box a activity, top to bottom in the order of the process, an arrow
 * a link, the activity of the workitem highlighted, and each box's tooltip from the map given.
 */
public class SVG2Process
{
	private static final int BOX_WIDTH = 200;
	private static final int BOX_HEIGHT = 40;
	private static final int GAP = 30;
	private static final int MARGIN = 20;

	private final IDfProcess m_process;
	private final IDfWorkitem m_workitem;
	private final Map<String, String> m_tooltips;

	public SVG2Process(IDfProcess process, IDfWorkitem workitem, Map<String, String> tooltips)
	{
		m_process = process;
		m_workitem = workitem;
		m_tooltips = tooltips;
	}

	/**
	 * The ampersand is replaced first so that the entities added by the later replacements are not
	 * escaped again; null becomes an empty string, so an activity with no tooltip gets an empty
	 * title.
	 */
	private static String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public String getSVG() throws DfException
	{
		int count = m_process.getActivityCount();
		String current = null;
		// Without a workitem, current stays null and no box is highlighted.
		if (m_workitem != null)
			current = ((IDfActivity) m_workitem.getSession().getObject(m_workitem.getActDefId())).getObjectName();
		// Row index by activity name; if two activities share a name, the later index wins.
		Map<String, Integer> rows = new HashMap<String, Integer>();
		for (int i = 0; i < count; i++)
			rows.put(m_process.getActivityName(i), i);
		// With the default constants the width is 200 + 40 + 30 = 270, which leaves room right of
		// the boxes for backward links; the height for 3 activities is 3 * 70 + 40 = 250.
		int width = BOX_WIDTH + 2 * MARGIN + GAP;
		int height = count * (BOX_HEIGHT + GAP) + 2 * MARGIN;
		StringBuilder svg = new StringBuilder();
		svg.append("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"").append(width).append("\" height=\"").append(height).append("\">");
		svg.append("<defs><marker id=\"arrow\" markerWidth=\"10\" markerHeight=\"10\" refX=\"9\" refY=\"3\" orient=\"auto\">")
			.append("<path d=\"M0,0 L0,6 L9,3 z\"/></marker></defs>");
		int centerX = MARGIN + BOX_WIDTH / 2;
		for (int l = 0; l < m_process.getProcessLinkCount(); l++)
		{
			Integer from = rows.get(m_process.getLinkSrcActivity(l));
			Integer to = rows.get(m_process.getLinkDestActivity(l));
			// Links that name an activity not found in the process are skipped.
			if (from == null || to == null)
				continue;
			int y1 = MARGIN + from * (BOX_HEIGHT + GAP) + (to > from ? BOX_HEIGHT : 0);
			int y2 = MARGIN + to * (BOX_HEIGHT + GAP) + (to > from ? 0 : BOX_HEIGHT);
			// Forward links run straight down at x = 120, from the bottom of the source box to the
			// top of the target box; all other links, self links included, are routed through x =
			// 235 right of the boxes and end at the middle of the target box's right edge.
			int x = to > from ? centerX : MARGIN + BOX_WIDTH + GAP / 2;
			if (to > from)
				svg.append("<line x1=\"").append(x).append("\" y1=\"").append(y1).append("\" x2=\"").append(x).append("\" y2=\"").append(y2)
					.append("\" stroke=\"black\" marker-end=\"url(#arrow)\"/>");
			else
				svg.append("<polyline points=\"").append(MARGIN + BOX_WIDTH).append(',').append(y1 - BOX_HEIGHT / 2).append(' ').append(x).append(',')
					.append(y1 - BOX_HEIGHT / 2).append(' ').append(x).append(',').append(y2 - BOX_HEIGHT / 2).append(' ').append(MARGIN + BOX_WIDTH)
					.append(',').append(y2 - BOX_HEIGHT / 2).append("\" fill=\"none\" stroke=\"black\" marker-end=\"url(#arrow)\"/>");
		}
		for (int i = 0; i < count; i++)
		{
			String name = m_process.getActivityName(i);
			int y = MARGIN + i * (BOX_HEIGHT + GAP);
			svg.append("<g><title>").append(escape(m_tooltips.get(name))).append("</title>");
			svg.append("<rect x=\"").append(MARGIN).append("\" y=\"").append(y).append("\" width=\"").append(BOX_WIDTH).append("\" height=\"")
				.append(BOX_HEIGHT).append("\" rx=\"6\" fill=\"").append(name.equals(current) ? "#ffd966" : "#ffffff").append("\" stroke=\"black\"/>");
			// The 5 pixel offset lowers the text baseline toward the vertical center of the box.
			svg.append("<text x=\"").append(centerX).append("\" y=\"").append(y + BOX_HEIGHT / 2 + 5).append("\" text-anchor=\"middle\">")
				.append(escape(name)).append("</text></g>");
		}
		return svg.append("</svg>").toString();
	}
}
