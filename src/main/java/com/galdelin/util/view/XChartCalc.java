/*
 * Computes the point at a given angle in degrees on a circle with a given centre and radius, and
 * stores it so it can be read through getPosX and getPosY. Each quadrant is reduced to an acute
 * angle, and the exact multiples of 90 are handled as separate cases. Because y increases with the
 * angle, on a y-down canvas the angles run clockwise from the positive x axis.
 */
package com.galdelin.util.view;

class XChartCalc {
	public XChartCalc() {
	}

	/**
	 * Results of the last CalcArcEndPointXY call; both are 0 until it has been called.
	 */
	private float posX = 0;
	private float posY = 0;


	// 定点坐标与半径长度
	public void CalcArcEndPointXY(float cirX, float cirY, float radius,
			float cirAngle) {
		// 将角度转换为弧度
		float arcAngle = (float) (Math.PI * cirAngle / 180.0);

		// For example, a centre of (100, 100), radius 50 and angle 30 gives posX ≈ 143.3 and posY
		// = 125.
		if (cirAngle < 90) {
			posX = cirX + (float) Math.cos(arcAngle) * radius;
			posY = cirY + (float) Math.sin(arcAngle) * radius;

		} else if (cirAngle == 90) {
			posX = cirX;
			posY = cirY + radius;
		} else if (cirAngle > 90 && cirAngle < 180) {
			arcAngle = (float) (Math.PI * (180 - cirAngle) / 180.0);
			posX = cirX - (float) Math.cos(arcAngle) * radius;
			posY = cirY + (float) Math.sin(arcAngle) * radius;
		} else if (cirAngle == 180) {
			posX = cirX - radius;
			posY = cirY;
		} else if (cirAngle > 180 && cirAngle < 270) {
			arcAngle = (float) (Math.PI * (cirAngle - 180) / 180.0);
			posX = cirX - (float) Math.cos(arcAngle) * radius;
			posY = cirY - (float) Math.sin(arcAngle) * radius;
		} else if (cirAngle == 270) {
			posX = cirX;
			posY = cirY - radius;
		} else {
			// cirAngle > 270
			arcAngle = (float) (Math.PI * (360 - cirAngle) / 180.0);
			// Angles of 360 or more also fall into this branch, where 360 - cirAngle becomes zero
			// or negative.
			posX = cirX + (float) Math.cos(arcAngle) * radius;
			posY = cirY - (float) Math.sin(arcAngle) * radius;
		}
	}

	public float getPosX() {
		return posX;
	}
	public float getPosY() {
		return posY;
	}
}
