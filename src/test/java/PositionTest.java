import static org.junit.Assert.assertEquals;

import org.junit.Test;

import henson.midp.Float;

/** Position's distance and direction: the flat model near, the round model far. */
public class PositionTest {

    static final Position COPENHAGEN = at(55.6, 12.5);
    static final Position MEKKA = at(21.4256, 39.8378);

    static Position at(double lat, double lon) {
        return new Position(Float.parse(String.valueOf(lat), 10), Float.parse(String.valueOf(lon), 10));
    }

    static double distance(Position from, Position to) {
        return Double.parseDouble(from.getDistance(to).toString());
    }

    static int direction(double lat, double lon) {
        return at(10, 10).getDirectionTo(at(lat, lon));
    }

    @Test
    public void nearDistanceIsFlat() {
        // A tenth of a degree east at 55.6 degrees is 11112 m times cos(55.6).
        assertEquals(6278, distance(COPENHAGEN, at(55.6, 12.6)), 1);
    }

    @Test
    public void farDistanceIsTheGreatCircleBothWays() {
        Position southWest = at(45.6, 2.5);
        assertEquals(1313236, distance(COPENHAGEN, southWest), 13132);
        assertEquals(distance(COPENHAGEN, southWest), distance(southWest, COPENHAGEN), 1);
    }

    @Test
    public void nearDirectionInEachQuadrant() {
        // atan(2) is 63.4 degrees; whole degrees are cut off.
        assertEquals(0, direction(10.1, 10) % 360);
        assertEquals(63, direction(10.1, 10.2));
        assertEquals(90, direction(10, 10.1));
        assertEquals(116, direction(9.9, 10.2));
        assertEquals(180, direction(9.9, 10));
        assertEquals(243, direction(9.9, 9.8));
        assertEquals(270, direction(10, 9.9));
        assertEquals(296, direction(10.1, 9.8));
        // Near 55.6 degrees a degree east is 0.56 of one north: atan(2 * 0.56) is 48.4 degrees.
        assertEquals(48, COPENHAGEN.getDirectionTo(at(55.7, 12.7)));
    }

    @Test
    public void farDirectionIsTheGreatCircleCourse() {
        assertEquals(138, COPENHAGEN.getDirectionTo(MEKKA));
        assertEquals(336, MEKKA.getDirectionTo(COPENHAGEN));
    }
}
