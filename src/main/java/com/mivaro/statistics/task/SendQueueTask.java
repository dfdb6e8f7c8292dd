package com.mivaro.statistics.task;

import com.mivaro.statistics.upload.QueueSendTask;

/**
 * Sends the kept payloads of one queue (the crash and ANR reports); the same task as
 * QueueSendTask.
 */
public class SendQueueTask extends QueueSendTask {

    public SendQueueTask(String queueName) {
        super(queueName);
    }
}
