/*
 * Holds the bike, track, tyre and setup name of one stored setup as four public strings.
 */
package it.renmenia.bikesetapp;

public class SetupHeader {
	public String m_strBike;
	public String m_strTrack;
	public String m_strTyre;
	public String m_strSetup;
	
	public SetupHeader(String strBike, String strTrack, String strTyre, String strSetup){
		m_strBike = strBike; 
		m_strTrack = strTrack;
		m_strTyre = strTyre;
		m_strSetup = strSetup;
	}
}
