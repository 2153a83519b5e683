package com.tencent.aladdin.phominator.ui;

/**
 * Posted as a Runnable; when run, it reports result code 1 for the stored position.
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
		owner.host.listener.onResult(1, position);
	}

}
