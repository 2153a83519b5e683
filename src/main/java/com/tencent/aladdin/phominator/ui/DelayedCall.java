package com.tencent.aladdin.phominator.ui;

/**
 * Posted as a Runnable; when run, it shows the stored count on row 1 of the second list.
 */
class DelayedCall implements Runnable{
	private final int count;
	final CheckResultsTask owner;
	DelayedCall(CheckResultsTask owner, int count){
		this.owner = owner;
		this.count = count;
	}
	@Override
	public void run() {
		owner.activity.secondAdapter.updateCount(1, count);
	}

}
