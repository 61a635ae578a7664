// Stand-in for the IronSource mediation SDK: the placement an ad was shown for.
package com.ironsource.mediationsdk.model;

public class Placement
{
	private final String m_PlacementName;

	public Placement(String placementName)
	{
		m_PlacementName = placementName;
	}

	public String getPlacementName()
	{
		return m_PlacementName;
	}
}
