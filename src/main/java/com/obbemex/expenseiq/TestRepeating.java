/*
 * Generates due repeated transactions and repeat reminders from the database. Both generators
 * fetch the due rows and process every row of that cursor. They then close it and fetch again,
 * stopping only when a fetch comes back empty. Each pass therefore has to change the stored
 * repeats, by creating a copy, advancing the counter or marking the repeat completed, or the loop
 * never ends. A finite repeat (type other than 0) is completed once its current count reaches its
 * maximum, and getTransaction builds the copy of each source row that gets inserted.
 */
package com.obbemex.expenseiq;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.Calendar;

public class TestRepeating {
	
	/**
	 * Shared database adapter obtained once from DbAdapter.get and used by every method.
	 */
	private DbAdapter mDba;

	public TestRepeating(Context context) {
		mDba = DbAdapter.get(context);
	}
	
	private void createReminderTransaction(int tranType) {
		Cursor reminderCursor = mDba.fetchRepeatRemindersForCreationNew(tranType);
		
		if (reminderCursor != null) {
			// Example: a finite repeat with current 2 and max 3 gets one reminder and current
			// becomes 3 on this pass; on the next fetch 3 >= 3, so it is marked completed and no
			// reminder is made.
			while (reminderCursor.getCount() > 0) {
				reminderCursor.moveToFirst();
				
				for(int i = 0; i < reminderCursor.getCount(); i++) {
					long type = reminderCursor.getLong(reminderCursor.getColumnIndex("type"));
					long current = reminderCursor.getLong(reminderCursor.getColumnIndex("current"));
					long maximum = reminderCursor.getLong(reminderCursor.getColumnIndex("max"));
					long repeatId = reminderCursor.getLong(reminderCursor.getColumnIndex("crepeat_id"));
					boolean createTransaction = true;
					
					// type 0 repeats without a count limit
					if (type != 0L && current >= maximum) {
						mDba.setRepeatCompleted(repeatId);
						createTransaction = false;
					}
					
					if (createTransaction) {
						mDba.createRepeatReminder(reminderCursor);
						
						if (type != 0L)
							mDba.increaseCurrentRepeat(repeatId);
					}
					
					// Moving only when not on the last row keeps the cursor valid after the final
					// iteration; the for count, not the cursor position, ends the loop.
					if (!reminderCursor.isLast())
						reminderCursor.moveToNext();
				}
				
				reminderCursor.close();
				reminderCursor = mDba.fetchRepeatRemindersForCreationNew(tranType);
			}
			
			if (reminderCursor != null)
				reminderCursor.close();
		}
	}
	
	private void createRepeatTransaction(int tranType) {
		Cursor tranCursor = mDba.fetchOutwardAndRepeatTransForCreationNew(tranType);
		// Two calendars reused across rows: one for the current time, one for the next occurrence
		// date.
		Calendar currentTimeCal = Calendar.getInstance();
		Calendar transactionTimeCal = Calendar.getInstance();
		
		if (tranCursor != null) {
			while (tranCursor.getCount() > 0) {
				tranCursor.moveToFirst();
		
				for(int i = 0; i < tranCursor.getCount(); i++) {
					Tran tran = getTransaction(tranCursor, mDba);
					long tranDate = tranCursor.getLong(tranCursor.getColumnIndex("tran_date"));
					long repeat = tranCursor.getLong(tranCursor.getColumnIndex("repeat"));
					long repeatParam = tranCursor.getLong(tranCursor.getColumnIndex("repeat_param"));
					String transferAccountId = tranCursor.getString(tranCursor.getColumnIndex("transfer_account_id"));
					long nextDate = tranCursor.getLong(tranCursor.getColumnIndex("next_date"));
					long type = tranCursor.getLong(tranCursor.getColumnIndex("type"));
					long current = tranCursor.getLong(tranCursor.getColumnIndex("current"));
					long maximum = tranCursor.getLong(tranCursor.getColumnIndex("max"));
					long repeatId = tranCursor.getLong(tranCursor.getColumnIndex("repeat_id"));
					boolean createTransaction = true;
					
					// type 0 repeats without a count limit
					if (type != 0L && current >= maximum) {
						mDba.setRepeatCompleted(repeatId);
						createTransaction = false;
					}
					
					if (createTransaction) {
						// A nonzero transfer account id marks one half of a transfer, so the
						// matching inward half is created alongside it with the same date.
						if (tran.getTransferAccountId() != 0L) {
							currentTimeCal.setTimeInMillis(System.currentTimeMillis());
							// The new date is the next occurrence with the current second and
							// millisecond copied in, so both halves get an identical timestamp
							// while the rest of the date and time come from nextDate.
							transactionTimeCal.setTimeInMillis(nextDate);
							
							transactionTimeCal.set(Calendar.SECOND, currentTimeCal.get(Calendar.SECOND));
							transactionTimeCal.set(Calendar.MILLISECOND, currentTimeCal.get(Calendar.MILLISECOND));
							
							tran.setTranDate(transactionTimeCal.getTimeInMillis());
							
							// The inward half is found by the transaction type, the outward half's
							// original date and the transfer account id.
							Cursor tranCursor2 = mDba.fetchInwardTransForCreationNew(tranType, tranDate, transferAccountId);
							
							try {
								// With no inward half found (its account deleted, for example),
								// neither half is created and the repeat is completed, or the
								// refetch would return it again without end.
								if (tranCursor2.getCount() > 0) {
									tranCursor2.moveToFirst();
									
									Tran tran2 = getTransaction(tranCursor2, mDba);
									tran2.setTranDate(transactionTimeCal.getTimeInMillis());
									long repeatId2 = tranCursor2.getLong(tranCursor2.getColumnIndex("repeat_id"));
									
									// Both halves get the same counter prefix, so with current 4
									// and max 12 each remark gains "(5/12) " in front. Both
									// repeats are then advanced so they stay in step.
									if (type != 0L) {	//finite
										current++;
										tran.setRemarks("(" + current + "/" + maximum + ") " + tran.getRemarks());
										tran2.setRemarks("(" + current + "/" + maximum + ") " + tran2.getRemarks());
									}
									
									long id1 = mDba.createRepeatTran(tran, repeat, repeatParam);
									long id2 = mDba.createRepeatTran(tran2, repeat, repeatParam);
									
									if (type != 0L) {
										mDba.increaseCurrentRepeat(repeatId);
										mDba.increaseCurrentRepeat(repeatId2);	//increase second transaction
									}
									
									Log.d("alarm", "Create repeated Transaction: " + tran.getPayee() + "id = (" + id1 + "," + id2 + ")");
									tranCursor2.close();
								} else {
									mDba.setRepeatCompleted(repeatId);
								}
							} finally {
								if ((tranCursor2 != null) && !tranCursor2.isClosed())
									tranCursor2.close();
							}
						} else {
							Log.d("alarm", "NTI: Create repeat Transaction: " + tran.getPayee());
							// A plain transaction takes nextDate as is, with no time adjustment.
							tran.setTranDate(nextDate);
							
							if (type != 0L) {	//finite
								current++;
								tran.setRemarks("(" + current + "/" + maximum + ") " + tran.getRemarks());
							}
							
							mDba.createRepeatTran(tran, repeat, repeatParam);
							
							if (type != 0L)
								mDba.increaseCurrentRepeat(repeatId);
						}
					}
					
					if (!tranCursor.isLast())
						tranCursor.moveToNext();
				}
			
				tranCursor.close();
				tranCursor = mDba.fetchOutwardAndRepeatTransForCreationNew(tranType);
			}
			
			if (tranCursor != null)
				tranCursor.close();
		}
	}
	
	/**
	 * Loads the row into a new Tran and replaces the category id with its name from the category
	 * table. It clears the id to 0 so the copy carries none of the source row's identity, and sets
	 * the status to the account's default transaction status.
	 */
	private Tran getTransaction(Cursor tranCursor, DbAdapter mDba) {
		Tran t = new Tran();
		t.load(tranCursor);
		long categoryId = t.getCategoryId();
		String cat = mDba.getCategoryById(categoryId);
		t.setCategory(cat);
		t.setId(0L);
		
		Account a = mDba.fetchAccountObj(t.getAccountId());
		t.setStatus(a.getDefaultTranStatus());
		return t;
	}
	
	/**
	 * Transactions are generated first, then reminders; each call runs its fetch loop until
	 * nothing is due.
	 */
	public void testRepeat() {
		createRepeatTransaction(60);
		
		//Try to create reminder
		createReminderTransaction(30);
	}
}
