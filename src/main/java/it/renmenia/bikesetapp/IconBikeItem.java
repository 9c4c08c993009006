/*
 * Immutable pair of a display name and an index into one IconBike icon table.
 */
package it.renmenia.bikesetapp;

public class IconBikeItem {
	
	private String m_bike;
	private int m_index;
	
	IconBikeItem(String bike, int index){
		m_bike = bike;
		m_index =index;
	}
	
	public String GetNome() {
		return m_bike;
	}
	
	public int GetIndex() {
		return m_index;
	} 
}
