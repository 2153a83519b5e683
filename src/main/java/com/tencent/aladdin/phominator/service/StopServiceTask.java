package com.tencent.aladdin.phominator.service;

class StopServiceTask implements Runnable {

    final BGService service;

    StopServiceTask(BGService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Stops the service only if no task marked itself running during the delay.
        if (BGService.runningTasks == null || BGService.runningTasks.isEmpty())
            service.stopSelf();
    }

}
