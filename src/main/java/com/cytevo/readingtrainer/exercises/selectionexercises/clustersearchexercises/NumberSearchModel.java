/*
 * Number search: filler is random digits, and all five clusters are the same four-digit number
 * with distinct digits, chosen on the first generate and kept for later ones.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises;

import java.util.Map;

public class NumberSearchModel extends ClusterSearchModel
{
	private String number = "";
	
	protected char generateChar()
	{
		return (char) ('0' + rdm.nextInt(10));
	}
	
	public int nClusters()
	{
		return 5;
	}
	
	@Override
	protected void generate()
	{
		// Choose a four-digit number with distinct digits once
		if (number == "")
		{
			boolean[] chosen = new boolean[10];
			
			for (int i = 0; i < 10; i++)
				chosen[i] = false;
			
			for (int i = 0; i < 4; i++)
			{
				int n;
				do
				{
					// Redrawing until an unused digit comes up keeps the four digits distinct,
					// e.g. 3, 7, 0, 9.
					n = rdm.nextInt(10);
				}
				while (chosen[n]);
				
				number += n;
				chosen[n] = true;
			}
		}
		super.generate();
	}
	
	@Override
	public void importSettings(Map<String, String> newSettings)
	{
	}


	@Override
	protected String generateNextClusterContent() 
	{
		return number;
	}

	@Override
	public double pointsPerElement()
	{
		return ClusterSearchStaticSettings.pointsNumberSearch;
	}
	
	@Override
	public String toSearch()
	{
		return number;
	}
}
