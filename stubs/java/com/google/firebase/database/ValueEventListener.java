// Stand-in for the Firebase Realtime Database client: the listener that DatabaseReference calls.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
