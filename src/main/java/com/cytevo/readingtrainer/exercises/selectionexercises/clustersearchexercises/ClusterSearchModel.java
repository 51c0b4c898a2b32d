/*
 * Builds and scores a letter grid in which hidden clusters, strings supplied by the subclass, are
 * each placed once within a row among random filler characters. generate first fills every row
 * with a line containing none of the cluster strings. It then drops each cluster at a random free
 * horizontal run, upper-casing its characters and tagging the cells with the cluster's 1-based
 * index. objectSelectAt maps a tapped cell through that index to the found flags and updates
 * points, wrong clicks and time penalty.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises;

import com.cytevo.readingtrainer.exercises.selectionexercises.SelectionExerciseModel;

public abstract class ClusterSearchModel extends SelectionExerciseModel implements Cloneable
{
	/**
	 * Cluster index per cell: 0 for filler, otherwise i + 1 for clusters[i] and found[i].
	 */
	protected int[][] cluster;
	protected char[][] content;

	public char[][] getContent()
	{
		return this.content;
	}
	
	protected boolean[] found;
	protected Cluster[] clusters;
	
	@Override
	public int nElementsX()
	{
		return ClusterSearchStaticSettings.nLettersX;
	}
	
	@Override
	public int nElementsY()
	{
		return ClusterSearchStaticSettings.nLettersY;
	}
	
	@Override
	public boolean objectFoundAt(int x, int y)
	{
		return cluster[x][y] == 0 ? false : found[cluster[x][y] - 1];
	}
	
	public int clusterAtIndex(int x, int y)
	{
		return cluster[x][y];
	}
	
	public char objectAtIndex(int x, int y)
	{
		return content[x][y];
	}
	
	@Override
	public InputFeedback objectSelectAt(int x, int y)
	{
		InputFeedback result = InputFeedback.WRONG;

		int c = clusterAtIndex(x, y);
		if (c != 0)
		{
			if (found[c - 1])
			{
				result = InputFeedback.ALREADYFOUND;
			}
			else
			{
				result = InputFeedback.FOUND;
			}
		}

		// found is set only after the feedback is chosen, so the first tap on a cluster yields
		// FOUND and every later tap on any of its cells yields ALREADYFOUND.
		if (result == InputFeedback.FOUND)
		{
			found[c - 1] = true;
			// A hit resets the run of consecutive wrong clicks.
			wrongClicks = 0;
			points += pointsPerElement();
		}
		if (result == InputFeedback.WRONG)
		{
			wrongClicks++;
			// Once the run exceeds maxWrongClicks, each further miss adds 5; e.g. with a limit of
			// 3 the fourth and fifth misses in a row add 10.
			if (wrongClicks > maxWrongClicks())
				timePenalty += 5;
		}

		return result;
	}
	
	protected abstract char generateChar();
	
	protected String generateLine()
	{
		char[] result = new char[ClusterSearchStaticSettings.nLettersX];
		
		for (int i = 0; i < ClusterSearchStaticSettings.nLettersX; i++)
			result[i] = generateChar();
		
		return new String(result);

	}
	
	protected abstract String generateNextClusterContent();
	
	@Override
	protected void generate()
	{
		cluster = new int[ClusterSearchStaticSettings.nLettersX][ClusterSearchStaticSettings.nLettersY];
		content = new char[ClusterSearchStaticSettings.nLettersX][ClusterSearchStaticSettings.nLettersY];
		special = new boolean[ClusterSearchStaticSettings.nLettersX][ClusterSearchStaticSettings.nLettersY];
		
		String[] clusterContents = new String[nClusters()];
		
		for (int i = 0; i < nClusters(); i++)
		{
			clusterContents[i] = generateNextClusterContent();
		}
		
		/* Fill each line with random characters that contain no cluster
		 */
		for (int y = 0; y < ClusterSearchStaticSettings.nLettersY; y++)
		{
			// Lines are redrawn until no cluster string occurs in them, so the filler rows by
			// themselves hold no copy of any cluster.
			boolean containsCluster = true;
			String line = "";
			
			while (containsCluster)
			{
				line = generateLine();
				
				containsCluster = false;
				
				for (String c : clusterContents)
					if (line.contains(c))
						containsCluster = true;
			}
			
			for (int x = 0; x < ClusterSearchStaticSettings.nLettersX; x++)
			{
				content[x][y] = line.charAt(x);
				special[x][y] = false;
				cluster[x][y] = 0;
			}			
		}
		
		/* Generating each cluster and place somewhere in the field
		 */
		clusters = new Cluster[nClusters()];
		found = new boolean[nClusters()];
		
		for (int i = 0; i < nClusters(); i++)
		{
			boolean validPosition = false;
			int x = 0, y = 0;
			
			while (!validPosition)
			{
				// The start is drawn from 0 to nLettersX - length, e.g. 0..9 for length 4, so a
				// cluster may end in the last column. A length above nLettersX makes nextInt throw.
				x = rdm.nextInt(ClusterSearchStaticSettings.nLettersX - clusterContents[i].length() + 1);
				y = rdm.nextInt(ClusterSearchStaticSettings.nLettersY);
				
				validPosition = true;
				
				// A position is valid only if every cell of the run is still 0, so clusters never
				// overlap, though they may touch end to end.
				for (int xc = x; xc < clusterContents[i].length() + x; xc++)
				{
					if (cluster[xc][y] != 0)
						validPosition = false;
				}
			}
			
			for (int xc = x; xc < clusterContents[i].length() + x; xc++)
			{				
				cluster[xc][y] = i + 1;
				special[xc][y] = true;
				// Cluster characters are stored upper-cased; digits stay unchanged.
				content[xc][y] = Character.toString(clusterContents[i]
						.charAt(xc - x)).toUpperCase().toCharArray()[0];
			}
			
			// xMax is inclusive: a length-4 cluster starting at column 3 covers columns 3..6.
			clusters[i] = new Cluster(x, clusterContents[i].length() + x - 1, y, i + 1,
					clusterContents[i]);
			found[i] = false;
		}
		
	}
	
	public Cluster getCluster(int i)
	{
		// Takes a value from cluster[x][y], so 0 (filler) returns null and k returns clusters[k -
		// 1].
		return i == 0 ? null : clusters[i - 1];
	}
	
	@Override
	public int getRemaining()
	{
		int remaining = 0;
		for (int i = 0; i < nClusters(); i++)
			if (!found[i])
				remaining++;
		return remaining;
	}
	
	@Override
	public String objectAt(int x, int y)
	{
		return "" + content[x][y];
	}
	
	public abstract int nClusters();
	
	/**
	 * One placed cluster: its row, inclusive column range, 1-based index and string.
	 */
	public class Cluster
	{
		int xMin;
		int xMax;
		int y;
		int index;
		
		public int getXMin()
		{
			return xMin;
		}
		
		public int getXMax()
		{
			return xMax;
		}
		
		public int getY()
		{
			return y;
		}
		
		public int getIndex()
		{
			return index;
		}
		
		public int size()
		{
			return content.length();
		};
		
		private String content;
		
		public Cluster(int xMin, int xMax, int y, int index, String content)
		{
			this.xMin = xMin;
			this.xMax = xMax;
			this.y = y;
			this.index = index;
			this.content = content;
		}
		
		public String toString()
		{
			return content;
		}
	}
	
	@Override
	public SelectionExerciseModel getCopy()
	{
		ClusterSearchModel model;
		try
		{
			model = (ClusterSearchModel) this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// If cloning is refused, the stack trace is printed and null is returned.
			e.printStackTrace();
			model = null;
		}
		return model;
	}
}
