package com.tencent.aladdin.phominator.ui;

/**
 * Posted as a Runnable; when run, it shows the stored count on row 1 of the second list.
 */
class DelayedCall implements Runnable{
	private final int position;
	final CheckResultsTask owner;
	DelayedCall(CheckResultsTask owner, int position){
		this.owner = owner;
		this.position = position;
	}
	@Override
	public void run() {
		owner.activity.secondAdapter.updateCount(1, position);
	}

}
