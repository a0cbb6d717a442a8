/*
 * Draws the outline of one continent over the map, as a translucent white fill with a solid white
 * border, taken from a WorldMap built at the scale passed to the constructor. The caller picks the
 * continent with setAreaId, and onDraw maps that id to one of seven paths.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.belleno.walkup.utils.WorldMap;

/**
 * Overlay on the continent map: fills the outline of the chosen continent, drawn at the map's
 * scale. The activity scrolls it along with the map.
 */
public class ChooseContinentCoverView extends View {

    private final WorldMap worldMap;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 1 to 7 select Asia, Europe, Africa, North America, South America, Oceania and Antarctica; 0,
     * the default, and any other value draw nothing.
     */
    private int areaId;

    public ChooseContinentCoverView(Context context, float scale) {
        super(context);
        worldMap = new WorldMap(context, scale);
        fillPaint.setStyle(Paint.Style.FILL);
        // Alpha 0x66 lets the map show through the filled area.
        fillPaint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        strokePaint.setStyle(Paint.Style.STROKE);
        // The border is 2 dp wide, converted to pixels through the screen density.
        strokePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        strokePaint.setColor(Color.WHITE);
    }

    /**
     * Only stores the id and does not invalidate, so the new outline shows on the next draw.
     */
    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path;
        switch (areaId) {
            case 1:
                path = worldMap.getAsiaPath();
                break;
            case 2:
                path = worldMap.getEuropePath();
                break;
            case 3:
                path = worldMap.getAfricaPath();
                break;
            case 4:
                path = worldMap.getNorthAmericaPath();
                break;
            case 5:
                path = worldMap.getSouthAmericaPath();
                break;
            case 6:
                path = worldMap.getOceaniaPath();
                break;
            case 7:
                path = worldMap.getAntarcticaPath();
                break;
            default:
                return;
        }
        // The fill goes first so that the border is painted on top of it.
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);
    }
}
