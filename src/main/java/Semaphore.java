/**
 * Counting semaphore for CLDC, which has none: take() waits until a permit is free and takes it,
 * give() returns one.
 */
class Semaphore {

    private int permits;

    public Semaphore(int permits) {
        this.permits = permits;
    }

    public synchronized void take() {
        while (permits == 0) {
            try {
                wait();
            } catch (InterruptedException e) { }
        }
        permits--;
    }

    public synchronized void give() {
        permits++;
        notify();
    }
}
