/*
 * Holds one category node of the bookstore's classification data, with nested child categories
 * that make it a tree. It implements Android's Parcelable so a whole tree can be passed between
 * components. writeToParcel and the Parcel constructor must handle the fields in the same order
 * for the data to come back intact.
 */
package com.selmero.reader.bookstore.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ClassifyHomeItem implements Parcelable {

    public static final String TAG = ClassifyHomeItem.class.getSimpleName( );

    private int catId;                // 分类id
    private String catName;           // 分类名称
    private int catCode;              // 分类编码
    private int parentId;             // 父分类id
    private String catIcon;           // 分类icon
    private String catDesc;           // 分类描述
    private int sum;                  // 数量
    private List<ClassifyHomeItem> childList; // 子分类list

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering one side without
     * the other shifts every later value. createTypedArrayList rebuilds the children recursively
     * through CREATOR, and a list written as null comes back as null.
     */
    protected ClassifyHomeItem( Parcel in ) {
        catId = in.readInt( );
        catName = in.readString( );
        catCode = in.readInt( );
        parentId = in.readInt( );
        catIcon = in.readString( );
        catDesc = in.readString( );
        sum = in.readInt( );
        childList = in.createTypedArrayList( CREATOR );
    }

    /**
     * The framework uses this when unparcelling, and the constructor also uses it for each nested
     * child.
     */
    public static final Creator<ClassifyHomeItem> CREATOR = new Creator<ClassifyHomeItem>( ) {

        @Override
        public ClassifyHomeItem createFromParcel( Parcel in ) {
            return new ClassifyHomeItem( in );
        }

        @Override
        public ClassifyHomeItem[] newArray( int size ) {
            return new ClassifyHomeItem[ size ];
        }
    };

    public int getCatCode( ) {
        return catCode;
    }

    public String getCatDesc( ) {
        return catDesc;
    }

    public String getCatIcon( ) {
        return catIcon;
    }

    public int getCatId( ) {
        return catId;
    }

    public String getCatName( ) {
        return catName;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it also change this item.
     */
    public List<ClassifyHomeItem> getChildList( ) {
        return childList;
    }

    public int getParentId( ) {
        return parentId;
    }

    public int getSum( ) {
        return sum;
    }

    public void setCatCode( int catCode ) {
        this.catCode = catCode;
    }

    public void setCatDesc( String catDesc ) {
        this.catDesc = catDesc;
    }

    public void setCatIcon( String catIcon ) {
        this.catIcon = catIcon;
    }

    public void setCatId( int catId ) {
        this.catId = catId;
    }

    public void setCatName( String catName ) {
        this.catName = catName;
    }

    public void setChildList( List<ClassifyHomeItem> childList ) {
        this.childList = childList;
    }

    public void setParentId( int parentId ) {
        this.parentId = parentId;
    }

    public void setSum( int sum ) {
        this.sum = sum;
    }

    @Override
    public int describeContents( ) {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeInt( catId );
        dest.writeString( catName );
        dest.writeInt( catCode );
        dest.writeInt( parentId );
        dest.writeString( catIcon );
        dest.writeString( catDesc );
        dest.writeInt( sum );
        // Each child is written with its own writeToParcel, so nested levels are written
        // depth-first. This is written last, to match the constructor reading the child list last.
        dest.writeTypedList( childList );
    }
}
