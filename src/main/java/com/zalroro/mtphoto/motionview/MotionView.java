/*
 * Keeps an ordered list of entities and one selected entity, both shared by the gesture callbacks
 * and onDraw. onTouchEvent gives every event to the scale detector first, and to the tap-and-drag
 * detector only while no pinch is active, so a two-finger gesture never also drags the sticker.
 * Each change to a layer is followed by updateUI, which only invalidates, so onDraw repaints from
 * the current layers. Hosts add entities with addEntityAndPosition and may register a ScaleEntity
 * to mirror the pinch scale.
 */
package com.zalroro.mtphoto.motionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zalroro.mtphoto.motionview.entity.MotionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer of stickers over the photo. Entities draw in the order added, the selected one
 * framed. A tap selects the topmost entity under the finger or clears the selection, a drag moves
 * the selected one and a pinch scales it, reporting the new scale to the ScaleEntity.
 */
public class MotionView extends View {
    private final List<MotionEntity> entities = new ArrayList<>();
    private final Paint selectedPaint = new Paint();
    /**
     * Null means nothing is selected, and drags and pinches are then ignored.
     */
    private MotionEntity selectedEntity;
    private ScaleEntity scaleEntity;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(4);
        selectedPaint.setColor(Color.CYAN);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector reports later taps and scrolls of a gesture only if onDown
                // returns true.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                selectedEntity = null;
                // Walks from the last added entity downward, so the one drawn on top wins; the
                // loop ends at the first hit. A tap on empty space leaves the selection null.
                for (int i = entities.size() - 1; i >= 0 && selectedEntity == null; i--) {
                    if (entities.get(i).contains(e.getX(), e.getY())) {
                        selectedEntity = entities.get(i);
                    }
                }
                updateUI();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (selectedEntity != null) {
                    // distanceX is the previous minus the current position in pixels, so
                    // subtracting it follows the finger. Dividing by the view size converts to the
                    // layer's fractional units: on a 1000-pixel-wide view, a 40-pixel drag right
                    // raises x by 0.04.
                    selectedEntity.getLayer().setPosition(selectedEntity.getLayer().getX() - distanceX / getWidth(),
                            selectedEntity.getLayer().getY() - distanceY / getHeight());
                    updateUI();
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (selectedEntity != null) {
                    // The detector's factor is relative to the previous scale event, so
                    // multiplying accumulates; two steps of 1.05 from 1.0 give about 1.1025.
                    float scale = selectedEntity.getLayer().getScale() * detector.getScaleFactor();
                    selectedEntity.getLayer().setScale(scale);
                    if (scaleEntity != null) {
                        // The listener receives the absolute scale, not the step factor.
                        scaleEntity.scalePos(scale);
                    }
                    updateUI();
                }
                return true;
            }
        });
    }

    public void setScalEntity(ScaleEntity scaleEntity) {
        this.scaleEntity = scaleEntity;
    }

    public void addEntityAndPosition(MotionEntity entity) {
        // The entity is always re-centred and becomes the selection, whatever position its layer
        // held.
        entity.getLayer().setPosition(0.5f, 0.5f);
        entities.add(entity);
        selectedEntity = entity;
        updateUI();
    }

    public MotionEntity getSelectedEntity() {
        return selectedEntity;
    }

    public void deletedSelectedEntity() {
        // With nothing selected, remove(null) finds no match and the list is unchanged.
        entities.remove(selectedEntity);
        selectedEntity = null;
        updateUI();
    }

    public void updateUI() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (MotionEntity entity : entities) {
            // Only the selected entity gets the cyan paint, which makes it draw its frame.
            entity.draw(canvas, entity == selectedEntity ? selectedPaint : null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        if (!scaleGestureDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Every touch is consumed, so the view keeps receiving the rest of each gesture.
        return true;
    }
}
