/*
 * Renders the map and its overlays from an off-screen bitmap buffer. It turns touch, key and
 * trackball input into pans, pinch zooms, double-tap zooms, long presses and overlay taps.
 * onLayout sizes two RGB_565 buffers. In onDraw, when needsRedraw is set and no drag is active,
 * the engine's renderer and then the overlays paint drawBitmap; otherwise that bitmap is shown
 * shifted by offsetX/offsetY and scaled about pivotX/pivotY. The mode field is a state machine: 0
 * idle or dragging, 1 pinching, 2 settling a pinch onto a whole zoom level, 3 animating a zoom by
 * zoomDelta. When a gesture ends, the renderer gets panAndZoom with the pixel shift from the
 * buffer centre and the new level, and the map view receives the resulting level.
 */
package vallavia.cenmapsdk.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.engine.OverlayManager;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * Map的可视化界面View，包含事件响应处理
 */
public class MapDrawView extends View {

	/**
	 * mapBitmap/mapCanvas are a second buffer of the same size. At the end of a mode 3 animation,
	 * they are swapped with drawBitmap/drawCanvas.
	 */
	private Bitmap mapBitmap = null;
	private Canvas mapCanvas = null;
	private Bitmap drawBitmap = null;
	private Canvas drawCanvas = null;
	/**
	 * Holds the aligned size last allocated. It is used both to skip reallocation and to find the
	 * buffer centre for panAndZoom.
	 */
	private int bufferWidth = 0;
	private int bufferHeight = 0;

	/**
	 * 为true且未拖动时，下次绘制会重新生成地图缓冲
	 */
	boolean needsRedraw = false;
	/**
	 * downX/downY hold where the current touch went down. lastTapX/lastTapY hold where the
	 * previous touch came up, which the next tap is compared against to detect a double tap.
	 */
	private int downX = 0;
	private int downY = 0;
	private int lastTapX = 0;
	private int lastTapY = 0;

	/**
	 * 绑定的MapView
	 */
    private CNMKMapView mapView = null;

	/**
	 * 存储绘制的所有覆盖物引用
	 */
    private List overlays = null;
	/**
	 * Drag displacement applied when blitting the buffer. It is cleared on touch-down, on release
	 * and whenever the buffer is regenerated.
	 */
	int offsetX = 0;
	int offsetY = 0;
	private boolean dragging = false;

	private long tapCount = 0L;
	private long firstTapTime = 0L;
	private long secondTapTime = 0L;

	/**
	 * Scale at which the buffer is drawn; 1.0 means unscaled.
	 */
	double scale = 1.0;

	private int mode = 0;
	int pivotX = 0;
	int pivotY = 0;
	private int zoomDelta = 0;
	private boolean paused = false;
	private Paint paint = new Paint();
	/**
	 * Reflection handles for the multi-touch MotionEvent methods. They are looked up once, on the
	 * first event handled on a newer SDK.
	 */
	private Method pointerCountMethod = null;
	private Method yMethod = null;
	private Method xMethod = null;
	private ReticleDrawMode reticleMode = ReticleDrawMode.ReticleDrawMode1;
	private OverlayManager mapState = null;
	protected boolean centerRequested = false;

	/**
	 * A long press is detected at most once per gesture. Both flags are reset on touch-up.
	 */
	private boolean allowLongPress = true;
	private boolean longPressed = false;

	private long touchDownTime;
	private long touchMoveTime;

	private float firstTouchX;
	private float firstTouchY;
	private float secondTouchX;
	private float secondTouchY;
	private float pinchStartSpan;
	private float pinchSpan;

	public MapDrawView(Context context, CNMKMapView mapView) {
        super(context);
        this.mapView = mapView;
		this.paint.setColor(-7829368);
		this.paint.setStyle(Paint.Style.STROKE);
        // mapState is the same renderer that resizeBuffers notifies of size changes. It paints the
        // buffer and receives pans and zooms.
        this.mapState = mapView.mapEngine.getRenderer();
        this.overlays = new CNMKArrayList(mapView);
	}

	/**
	 * 位移不超过10像素且按下时长达到阈值时视为长按
	 */
	private boolean isLongPress(float startX, float startY, float currentX, float currentY,
			long downTime, long currentTime, long threshold) {
		// Example: with a threshold of 200, a finger that moved 5 px after 250 ms counts as a long
		// press. A move of 12 px, or any move before 200 ms has passed, does not.
		boolean result = true;
		float distanceX = Math.abs(currentX - startX);
		float distanceY = Math.abs(currentY - startY);
		if (((distanceX > 10f) || (distanceY > 10f)) || (currentTime - downTime < threshold)) {
			result = false;
		}
		return result;
	}

	private void drawReticle(Canvas canvas) {
	}

	private void drawOverlays(Canvas canvas) {
		long nanoTime = System.nanoTime();
		// Converts nanoseconds to milliseconds: multiplying by 1000 and dividing by 10^9 equals
		// dividing by 10^6.
		long time = ((nanoTime * 1000L)) / 1000000000L;
        // Overlays are drawn in list order, so later entries paint over earlier ones.
        Iterator iterator = this.overlays.iterator();
		while (iterator.hasNext()) {
			Overlay overlay = (Overlay) iterator.next();
            overlay.drawAnimated(canvas, this.mapView, false, time);
		}
	}

	/**
	 * Deltas accumulate, so repeated calls before the animation finishes zoom further. A pivot of
	 * (0,0) means the buffer centre. This reads drawBitmap, so onLayout must already have
	 * allocated the buffers.
	 */
	public void animateZoom(int delta, int x, int y) {
		this.zoomDelta = (this.zoomDelta + delta);
		this.mode = 3;
		if ((x == 0) && (y == 0)) {
			this.pivotX = (this.drawBitmap.getWidth() / 2);
			this.pivotY = (this.drawBitmap.getHeight() / 2);
		} else {
			this.pivotX = x;
			this.pivotY = y;
		}
		super.invalidate();
	}

	void resizeBuffers(int left, int top, int width, int height) {
		if ((height > 0) && (width > 0)) {
			// 宽高按4像素对齐
			int alignedWidth = width + 3 & -4;
			int alignedHeight = height + 3 & -4;
			// Reallocation happens only when the aligned size changes. The renderer is told the
			// new size before the new buffers exist.
			if ((this.bufferWidth != alignedWidth) || (this.bufferHeight != alignedHeight)) {
				this.mapView.mapEngine.getRenderer().onSizeChanged(alignedWidth, alignedHeight);
				this.mapBitmap = Bitmap.createBitmap(alignedWidth, alignedHeight, Bitmap.Config.RGB_565);
				this.mapCanvas = new Canvas(this.mapBitmap);
				this.drawBitmap = Bitmap.createBitmap(alignedWidth, alignedHeight, Bitmap.Config.RGB_565);
				this.drawCanvas = new Canvas(this.drawBitmap);
				this.bufferWidth = alignedWidth;
				this.bufferHeight = alignedHeight;
			}
		}
	}

	protected void drawFrame(Canvas canvas) {
		canvas.drawRGB(226, 226, 226);
		this.drawMap(canvas);
		double currentScale = this.scale;
		if (!this.paused && (currentScale != 1)) {
		}
	}

	void setPaused(boolean paused) {
		this.paused = paused;
	}

	protected void drawMap(Canvas canvas) {
		canvas.drawRGB(192, 192, 192);
		Matrix matrix = new Matrix();
		// Scales about the pivot first, then translates by the drag offset. Example: with scale 2
		// and pivot (100,100), buffer pixel (150,100) lands at (200,100) plus the offset.
		if (this.scale != 1) {
			double absScale = Math.abs(this.scale);
			matrix.postScale(((float) absScale), ((float) absScale), ((float) this.pivotX), ((float) this.pivotY));
			matrix.postTranslate(((float) this.offsetX), ((float) this.offsetY));
			canvas.drawBitmap(this.drawBitmap, matrix, null);
		} else {
			canvas.drawBitmap(this.drawBitmap, ((float) this.offsetX), ((float) this.offsetY), null);
		}
	}

	public final List getOverlays() {
        return this.overlays;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.mapView.layoutChildren();
		switch (this.mode) {
			case 0: {
				// The buffer is regenerated only when flagged and not mid-drag, so a drag shows
				// the old buffer shifted. Regeneration zeroes offset and scale because the
				// renderer has already applied the pan.
				if(this.needsRedraw && !this.dragging) {
					this.mapState.draw(this.drawCanvas);
					this.offsetX = 0;
					this.offsetY = 0;
					this.needsRedraw = false;
					this.scale = 1.0;
					// The reticle mode's ordinal only decides whether the reticle or the overlays
					// are painted first.
					switch(this.reticleMode.ordinal()) {
						case 0: {
							this.drawOverlays(this.drawCanvas);
							break;
						}
						case 1: {
							this.drawOverlays(this.drawCanvas);
							this.drawReticle(this.drawCanvas);
							break;
						}
						case 2: {
                            this.drawReticle(this.drawCanvas);
							this.drawOverlays(this.drawCanvas);
							break;
						}
						default: {
							this.drawReticle(this.drawCanvas);
							this.drawOverlays(this.drawCanvas);
							break;
						}
					}
				}
				else if(this.centerRequested) {
					GeoPoint center = new GeoPoint(this.mapView.getCenter().getLongitude() + 1, this.mapView.getCenter().getLatitude());
                    this.mapView.getController().setCenter(center);
					this.centerRequested = false;
				}

				this.drawFrame(canvas);
				break;
			}
			case 1: {
				this.drawFrame(canvas);
				break;
			}
			case 2: {
                // Mode 2 snaps to the nearest power-of-two scale, moving log2(scale) 0.1 per
                // frame. Example: scale 1.6 gives log2 ≈ 0.678, target 1, and steps =
                // (int)(0.322*10) = 3. Each frame then adds 0.1 until steps reaches 0, when the
                // scale is fixed at 2 and the renderer zooms in one level.
                double logScale = Math.log(this.scale) / Math.log(2);
				// Rounds half away from zero: -0.515 becomes -1 and 0.678 becomes 1.
				int targetLevel = logScale < 0 ? (((int)(logScale - 0.5))) : (((int)(0.5 + logScale)));
				int steps = (((int)((targetLevel - logScale) * 10.0)));
				if(steps == 0) {
					this.scale = Math.pow(2.0, ((double)targetLevel));
					this.drawFrame(canvas);
					// A target of 0 means the pinch settled back at the original scale, so the
					// renderer is left alone.
					if(targetLevel != 0) {
						// pivot + offset minus half the buffer size is the zoom focus's distance
						// from the buffer centre. This lets the renderer recentre on the pinch
						// point while changing level.
						this.mapState.panAndZoom(this.pivotX + this.offsetX - (this.bufferWidth >> 1), this.pivotY + this.offsetY - (this.bufferHeight >> 1), targetLevel + this.mapState.getZoomLevel());
                        this.mapView.setZoomLevelInternal(this.mapState.getZoomLevel());
					}

					this.mode = 0;
					break;
				}

				double nextLogScale = (double)steps > 0 ? (logScale + 0.1) : (logScale - 0.1);
				if(steps > 0) {
					--steps;
				}
				else {
					++steps;
				}

				this.scale = Math.pow(2.0, nextLogScale);
				this.drawFrame(canvas);
				if(this.scale == 0.0) {
					this.mapState.panAndZoom(this.pivotX + this.offsetX - (this.bufferWidth >> 1), this.pivotY + this.offsetY - (this.bufferHeight >> 1), targetLevel + this.mapState.getZoomLevel());
                    this.mapView.setZoomLevelInternal(this.mapState.getZoomLevel());
					this.mode = 0;
				}

				// Schedules the next frame so the settling animation keeps running.
				this.postInvalidate();
				break;
			}
			case 3: {
				double logScale = Math.log(this.scale) / Math.log(2);
				if(this.zoomDelta > 0) {
					// Zooming in grows the scale by 2^(int)log2(scale)/10 per frame: from 1.0 that
					// is 0.1 a step, so about ten frames reach 2.0 when zoomDelta is 1. Zooming
					// out shrinks it by 2^(int)log2(scale)/20, for example 0.05 a step below 1.0,
					// since (int) truncates toward zero.
					this.scale += Math.pow(2, ((double)(((int)(logScale))))) / 10;
				}
				else if(this.zoomDelta < 0) {
					this.scale -= Math.pow(2, ((double)(((int)(logScale))))) / 20;
				}

				// Animation continues while the scale is short of 2^zoomDelta when zooming in, or
				// still above 1/2^-zoomDelta when zooming out.
				if(this.scale > 0 && this.zoomDelta > 0 && this.scale < (1 << this.zoomDelta) || this.zoomDelta < 0 && this.scale > 1.0f / (1 << -this.zoomDelta)) {
					this.drawFrame(canvas);
					this.postInvalidate();
				}
				else {
					this.drawFrame(canvas);
					// On the last frame the scaled image is painted into the spare buffer, and the
					// buffers are swapped. This leaves drawBitmap holding the zoomed picture while
					// the renderer applies the accumulated level change.
					this.mapCanvas.drawRGB(255, 255, 255);
					this.drawFrame(this.mapCanvas);
					Canvas swapCanvas = this.mapCanvas;
					this.mapCanvas = this.drawCanvas;
					this.drawCanvas = swapCanvas;
					Bitmap swapBitmap = this.drawBitmap;
					this.drawBitmap = this.mapBitmap;
					this.mapBitmap = swapBitmap;
					this.mapState.panAndZoom(this.pivotX + this.offsetX - (this.bufferWidth >> 1), this.pivotY + this.offsetY - (this.bufferHeight >> 1), this.mapState.getZoomLevel() + this.zoomDelta);
					this.mode = 0;
					this.zoomDelta = 0;
					this.mapView.setZoomLevelInternal(this.mapState.getZoomLevel());
				}
				break;
			}
			default: {
				this.drawFrame(canvas);
				break;
			}
		}
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Overlays are asked from last to first, so the one drawn on top gets the first chance.
		// The first one returning true stops the search.
		for (int index = this.overlays.size() - 1; index >= 0; index--) {
			handled = ((Overlay) this.overlays.get(index)).handleKeyDown(keyCode, event, this.mapView);
			if (handled) {
				break;
			}
		}

		return handled;
	}


	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		for (int index = this.overlays.size() - 1; index >= 0; index--) {
			handled = ((Overlay) this.overlays.get(index)).handleKeyUp(keyCode, event, this.mapView);
			if (handled) {
				break;
			}
		}

		return handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Buffers follow the view's own size on every layout. resizeBuffers ignores unchanged or
		// non-positive sizes.
		this.resizeBuffers(left, top, right - left, bottom - top);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointerCount;

		// Build.VERSION.SDK is a string, so it is parsed. Level 4 or lower is treated as
		// single-touch.
		if(Integer.parseInt(Build.VERSION.SDK) <= 4) {
			pointerCount = 1;
		}
		else {
			// 通过反射读取多点触控信息，以兼容旧版本SDK
			try {
				if(this.pointerCountMethod == null) {
					Class motionEventClass = Class.forName("android.view.MotionEvent");
					this.pointerCountMethod = motionEventClass.getMethod("getPointerCount");
					this.xMethod = motionEventClass.getMethod("getX", Integer.TYPE);
					this.yMethod = motionEventClass.getMethod("getY", Integer.TYPE);
				}

				pointerCount = (((Integer)(this.pointerCountMethod.invoke(event)))).intValue();
			}
			catch(Exception e) {
				e.printStackTrace();
				// If the lookup or call fails, pointerCount becomes 0, so no pinch is started.
				pointerCount = 0;
			}
		}

		if(pointerCount == 2) {
			try {
				this.firstTouchX = ((Float)(this.xMethod.invoke(event, 0))).floatValue();
				this.firstTouchY = ((Float)(this.yMethod.invoke(event, 0))).floatValue();
				this.secondTouchX = ((Float)(this.xMethod.invoke(event, 1))).floatValue();
				this.secondTouchY = ((Float)(this.yMethod.invoke(event, 1))).floatValue();
			}
			catch(Exception e) {
				// If reading a coordinate fails, the previous finger positions are reused.
				e.printStackTrace();
			}

			int distanceX = (((int)((this.firstTouchX - this.secondTouchX))));
			int distanceY = (((int)((this.firstTouchY - this.secondTouchY))));
			// Half the finger distance, computed from int-truncated deltas. Example: fingers 300
			// px apart horizontally give 150.
			this.pinchSpan = (((float)Math.sqrt((((double)(distanceX * distanceX + distanceY * distanceY)))))) / 2;
			if(this.mode == 0) {
				// A pinch starts only once the half-span exceeds 30 times the factor from
				// getDensity(). Dragging stops so the buffer is not redrawn mid-pinch.
				if(this.pinchSpan > 30f * this.mapView.mapEngine.getDensity()) {
					this.dragging = false;
					// The pivot is the finger midpoint in buffer coordinates. The drag offset is
					// subtracted because drawMap translates after scaling.
					this.pivotX = (((int)(((this.firstTouchX + this.secondTouchX) / 2 - (((float)this.offsetX))))));
					this.pivotY = (((int)(((this.firstTouchY + this.secondTouchY) / 2 - (((float)this.offsetY))))));
					this.pinchStartSpan = this.pinchSpan;
					this.mode = 1;
				}
			}
			else if(this.mode == 1) {
				// Example: a start span of 100 and a current span of 150 give scale 1.5.
				this.scale = this.pinchSpan / this.pinchStartSpan;
				super.invalidate();
			}
		}
		else if(this.mode == 1) {
			// Any event without exactly two pointers ends the pinch and starts the settling
			// animation.
			this.mode = 2;
			super.invalidate();
		}

		// Touches reach overlays and panning only when idle, with the topmost overlay asked first.
		if(this.mode == 0) {
			for (int index = this.overlays.size() - 1; index >= 0; index--) {
				if(((Overlay) this.overlays.get(index)).onTouch(event, this.mapView)) {
					return true;
				}
			}

			switch(event.getAction()) {
				// Cases 0, 1 and 2 are MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_MOVE.
				case 0: {
                    this.downX = (((int)(event.getX())));
                    this.downY = (((int)(event.getY())));
                    this.offsetX = 0;
                    this.offsetY = 0;
                    this.dragging = true;
                    this.touchDownTime = System.currentTimeMillis();
                    break;
                 }
				case 1: {
                    this.longPressed = false;
                    this.allowLongPress = true;
                    // A cleared dragging flag, for example after a pinch started, means the
                    // release is consumed without pan or tap handling.
                    if(!this.dragging) {
                        return true;
                    }

                    this.dragging = false;
                    if(this.offsetX != 0 || this.offsetY != 0) {
                        this.offsetX = 0;
                        this.offsetY = 0;
                    }

                    int upX = (((int)(event.getX())));
                    int upY = (((int)(event.getY())));
                    int tapSlop = ((int)(20.0f * this.mapView.mapEngine.getDensity()));
                    // Trace: both tap times start at 0, so the first near-stationary tap counts,
                    // making tapCount 1 and recording firstTapTime. On the next tap, secondTapTime
                    // is still 0, so the difference is negative and the tap counts, making
                    // tapCount 2. If this second tap falls within 1000 ms of the first and within
                    // tapSlop of lastTapX/Y, the map zooms in one level at the tap point, unless
                    // it is already at maxZoom.
                    if(this.secondTapTime - this.firstTapTime < 1000 && Math.abs(upX - this.downX) < tapSlop && Math.abs(upY - this.downY) < tapSlop) {
                        ++this.tapCount;
                    }

                    if(this.tapCount == 1) {
                        this.firstTapTime = System.currentTimeMillis();
                    }
                    else if(this.tapCount >= 2) {
                        this.secondTapTime = System.currentTimeMillis();
                        if(this.secondTapTime - this.firstTapTime < 1000 && Math.abs(this.lastTapX - upX) < tapSlop && Math.abs(this.lastTapY - upY) < tapSlop) {
                            if(this.mapView.getZoomLevel() < this.mapState.maxZoom) {
                                this.animateZoom(1, upX, upY);
                            }

                            this.tapCount = 0;
                            this.firstTapTime = 0;
                            this.secondTapTime = 0;
                            break;
                        }

                        // A second tap that is too late or too far away resets the sequence.
                        this.tapCount = 0;
                        this.firstTapTime = 0;
                        this.secondTapTime = 0;
                    }

                    // A release within 10 px times density of the press counts as a click and is
                    // snapped to the press point. Otherwise the renderer pans by press minus
                    // release; for example, a finger moving 30 px right gives panBy(-30, …).
                    int clickSlop = ((int)(10.0f * this.mapView.mapEngine.getDensity()));
                    if(Math.abs(this.downX - upX) < clickSlop && Math.abs(this.downY - upY) < clickSlop) {
                        upY = this.downY;
                        upX = this.downX;
                    }
                    else {
                        this.mapState.panBy(this.downX - upX, this.downY - upY);
                    }

                    this.lastTapX = upX;
                    this.lastTapY = upY;
                    // Overlay tap hit-testing uses a fixed 20 px limit that is not scaled by
                    // density. The geo point comes from the raw event coordinates.
                    if(Math.abs(upX - this.downX) < 20 && Math.abs(upY - this.downY) < 20) {
                        for (int index = this.overlays.size() - 1; index >= 0; index--) {
                            Overlay overlay = (Overlay) this.overlays.get(index);
                            GeoPoint tapPoint = this.mapView.getProjection().toGeoPoint(((int) event.getX()), ((int) event.getY()));
                            if(overlay instanceof MarkerOverlay) {
                                if(((MarkerOverlay)overlay).onTap(tapPoint, this.mapView)) {
                                    return true;
                                }
                            }
                            else if(overlay.onTap(tapPoint, this.mapView)) {
                                return true;
                            }
                        }
                    }

                    break;
                }
				case 2: {
                    this.touchMoveTime = System.currentTimeMillis();
                    if(this.allowLongPress) {
                        if(!this.longPressed) {
                            // A long press needs the finger held for 200 ms within 10 px of the
                            // press point.
                            this.longPressed = this.isLongPress(((float)this.downX), ((float)this.downY), event.getX(), event.getY(), this.touchDownTime, this.touchMoveTime, 200);
                        }

                        if(this.longPressed) {
                            this.allowLongPress = false;
                        }
                    }

                    if(this.longPressed) {
                        if(this.mapView != null) {
                            // A detected long press is forwarded to the map view instead of
                            // panning. longPressed is then cleared, while allowLongPress stays
                            // false, so later moves drag normally.
                            this.mapView.dispatchTouch(this, event);
                            this.longPressed = false;
                            break;
                        }
                        System.out.println("mMapView 为空");
                    }

                    if(!this.longPressed) {
                        // The offset is the finger's displacement from the press point. onDraw
                        // shows the shifted buffer until release.
                        this.offsetX = (((int)(event.getX()))) - this.downX;
                        this.offsetY = (((int)(event.getY()))) - this.downY;
                        if(RouteOverlay.sharedOverlay != null) {
                            RouteOverlay.sharedOverlay.renderMarkers(this.mapView);
                        }

                        super.invalidate();
                    }
                    break;
                }
				default: {
                    // Other actions, such as cancel, are left unhandled in idle mode.
                    return false;
                }
			}

			return true;
		}

		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		boolean handled = false;
		// Uses the same top-down, stop-at-first-true order as the key handlers.
		for (int index = this.overlays.size() - 1; index >= 0; index--) {
			handled = ((Overlay) this.overlays.get(index)).onTrackball(event, this.mapView);
			if (handled) {
				break;
			}
		}

		return handled;
	}

	@Override
	public void setLongClickable(boolean longClickable) {
		super.setLongClickable(longClickable);
	}
}
