/*
 * Cluster-search grid that draws like the letter jumble field, but with the cluster-search text
 * size, black for both found and normal letters, and hit-zone factors of 1.7 on each axis.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.cytevo.readingtrainer.exercises.selectionexercises.LetterJumbleViewField;

public class ClusterSearchViewField extends LetterJumbleViewField 
{
	public ClusterSearchViewField(Context context, AttributeSet attrs) {
	super(context, attrs);
	}
	
	@Override
	protected float hitZoneFactorX() 
	{
		return 1.7f;
	};
	
	@Override
	protected float hitZoneFactorY()
	{
		return 1.7f;
	};
	
	@Override
	public int textSize()
	{
		return ClusterSearchStaticSettings.TEXT_SIZE;
	}
	
	@Override
	protected int foundColor()
	{
		return Color.BLACK;
	}
	
	@Override
	protected int normalColor()
	{
		return Color.BLACK;
	} 
	
}
