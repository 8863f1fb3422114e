import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five best local scores, highest first, kept as one record in the record store so the table
 * outlasts a restart. Empty entries score 0.
 */
public final class TopScores{

	//Record store name
	private static final String storeName="TopScores";

	//Names and scores, highest first
	String names[]={"-","-","-","-","-"};
	int scores[]={0,0,0,0,0};

	//Constructor: reads the stored table, if there is one
	public TopScores(){try{
		RecordStore store=RecordStore.openRecordStore(storeName,true);
		if(store.getNumRecords()>0){
			DataInputStream in=new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			for(int i=0;i<names.length;i++){
				names[i]=in.readUTF();
				scores[i]=in.readInt();
			}
		}
		store.closeRecordStore();
	}catch(Exception e){}}

	//Function to put a name and score into their place, the lowest falls off
	final void add(String name,int score){
		for(int i=0;i<scores.length;i++){
			if(score>scores[i]){
				//Move the lower entries one place down
				for(int j=scores.length-1;j>i;j--){
					names[j]=names[j-1];
					scores[j]=scores[j-1];
				}
				names[i]=name;
				scores[i]=score;
				save();
				return;
			}
		}
	}

	//Function to write the table to the record store
	private void save(){try{
		ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		DataOutputStream out=new DataOutputStream(bytes);
		for(int i=0;i<names.length;i++){
			out.writeUTF(names[i]);
			out.writeInt(scores[i]);
		}
		byte data[]=bytes.toByteArray();
		RecordStore store=RecordStore.openRecordStore(storeName,true);
		if(store.getNumRecords()>0)store.setRecord(1,data,0,data.length);
		else store.addRecord(data,0,data.length);
		store.closeRecordStore();
	}catch(Exception e){}}

}
