package com.tencent.aladdin.phominator.service;

class StopServiceTask implements Runnable {

    final BGService service;

    StopServiceTask(BGService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Stops the service only if no task marked itself running during the delay. The set is read
        // under the lock its workers change it under.
        synchronized (BGService.class) {
            if (BGService.runningTasks == null || BGService.runningTasks.isEmpty())
                service.stopSelf();
        }
    }

}
