/*
 * Plain holder for one search history entry's four string fields.
 */
package net.brisavik.android.ws.json.model;

public class SearchHistoryJsonData {
	public String areaSelection;

	public String historyData;
	
	public String historyId;
	
	public String historyHash;
	
}
