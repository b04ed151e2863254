/**
 * Endless background loop that asks the current screen to poll. It sleeps 100 ms while polls
 * return true, backs off to 500 ms after more than ten idle polls in a row or when no screen is
 * shown, and swallows every exception.
 */
public class PollThread extends Thread {

    public void run() {
        long sleep = 100L;
        int idlePolls = 0;
        while (true) {
            try {
                Thread.sleep(sleep);
                CustomScreen customScreen = AppState.currentScreen;
                if (customScreen != null) {
                    if (customScreen.poll()) {
                        sleep = 100L;
                        idlePolls = 0;
                        continue;
                    } else {
                        idlePolls++;

                        if (idlePolls > 10) {
                            sleep = 500L;
                            idlePolls = 0;
                            continue;
                        }
                    }
                } else {
                    sleep = 500L;
                }
            } catch (InterruptedException e) {
                // keep polling
            } catch (Exception x) {
                // keep polling
            }
        }
    }
}
